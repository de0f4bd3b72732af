package amazon.speech.simclient.directive;

/**
 * Why a directive attachment could not be fetched.
 */
public enum AttachmentError {
    NOT_FOUND,
    SERVICE_EXCEPTION,
    UNKNOWN
}
