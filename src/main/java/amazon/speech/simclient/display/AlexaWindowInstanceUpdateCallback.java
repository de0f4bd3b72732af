package amazon.speech.simclient.display;

/**
 * Results are delivered on the client's handler thread, not on the binder thread.
 */
public interface AlexaWindowInstanceUpdateCallback {

    /**
     * Callback for when a request to any windowing interface has completed.
     */
    void onResult(WindowInstanceUpdateResult result);
}
