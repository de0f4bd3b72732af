/*
 * Listener with one method, onDisconnect, taking no arguments, returning nothing.
 */
package amazon.speech.simclient.presentation;

public interface OnServiceDisconnect {
    void onDisconnect();
}
