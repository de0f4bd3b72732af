/*
 * Listener that receives a PresentationCallbackResult through its single onResult method.
 */
package amazon.speech.simclient.presentation;

public interface OnPresentationCallback {
    public void onResult(PresentationCallbackResult result);
}
