package amazon.speech.simclient.focus;

/**
 * Told, on the client's handler, how a system visual focus request ended.
 */
public interface SystemVisualFocusResultCallback {
    void onFinished(SystemVisualFocusResult result);
}
