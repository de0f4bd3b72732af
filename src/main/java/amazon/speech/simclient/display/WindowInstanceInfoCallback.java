package amazon.speech.simclient.display;

import amazon.speech.simclient.display.client.ClientWindowInstance;

/**
 * Callback for getting window instance information.
 */
public interface WindowInstanceInfoCallback {
    /**
     * Returns the window instance asked for.
     *
     * @param instance could be null if non-existant.
     */
    void setWindowInstance(ClientWindowInstance instance);
}
