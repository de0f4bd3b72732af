package amazon.speech.simclient.event;

/**
 * Told, on the client's handler, how sending an event through {@link EventClient} ended.
 * Callbacks that opt in with {@link #optAVSEventResult()} hear the voice service's answer
 * ({@link AVSEventResult}, with the event's id) instead of the client's {@link EventResult}.
 */
public interface EventStatusCallback {
    void onResult(EventResult result);

    /**
     * The voice service's answer, for callbacks that opt in.
     */
    default void onResult(AVSEventResult result) {
    }

    /**
     * The voice service's answer and the id it gave the event, for callbacks that opt in.
     */
    default void onResultWithEventId(AVSEventResult result, String eventId) {
        onResult(result);
    }

    /**
     * @return true to hear the voice service's answers instead of {@link EventResult}s
     */
    default boolean optAVSEventResult() {
        return false;
    }

    /**
     * @return true to hear SUCCESS_NO_CONTENT apart from SUCCESS
     */
    default boolean differentiateSuccessNoContentFromSuccess() {
        return false;
    }
}
