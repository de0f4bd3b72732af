package amazon.speech.simclient.directive;

/**
 * Why a directive could not be handled, as an exception event reports it.
 */
public enum ErrorCode {
    UNEXPECTED_INFORMATION_RECEIVED,
    UNSUPPORTED_OPERATION,
    INTERNAL_ERROR;

    /**
     * @return the code as the exception event carries it
     */
    public String getValue() {
        return name();
    }
}
