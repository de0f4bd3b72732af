package amazon.speech.simclient.directive;

/**
 * Why handling a directive failed, as an error event reports it.
 */
public enum ErrorType {
    INVALID_DIRECTIVE,
    INTERNAL_ERROR
}
