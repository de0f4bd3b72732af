/*
 * Local listener that receives a CallbackResult together with a long idle time.
 */
package amazon.speech.simclient.devicestate;

public interface IdleTimeCallback {
  public void onResult(CallbackResult result, long idleTime);
}
