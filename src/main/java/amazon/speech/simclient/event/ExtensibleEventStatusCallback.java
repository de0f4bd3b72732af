package amazon.speech.simclient.event;

/**
 * An event status callback subclass that extends the abstract class instead of implementing the
 * eventstatuscallback interface.  This class will provide default empty implementation for all Event
 * Status Callback methods so subclasses only implement methods they are interested in.
 * This allows for existing classes to extend this class without needing to modify their implementations to
 * interface methods added later.
 */
public abstract class ExtensibleEventStatusCallback implements EventStatusCallback {

    /**
     * Forwards to onResult and drops the event id. Subclasses that override only onResult still
     * receive these results.
     */
    @Override
    public void onResultWithEventId(final AVSEventResult result, final String eventId) {
        onResult(result);
    }

    @Override
    public boolean differentiateSuccessNoContentFromSuccess() {
        // Returning false means a success with no content is reported through the same path as a
        // plain success.
        return false;
    }

    @Override
    public void onResult(final AVSEventResult result) {
    }

    @Override
    public boolean optAVSEventResult() { return false; }
}
