package amazon.speech.simclient.event;

/**
 * How sending an event ended, as the voice service answered it.
 */
public enum AVSEventResult {
    SUCCESS,
    SUCCESS_NO_CONTENT,
    BAD_REQUEST,
    INTERNAL_ERROR
}
