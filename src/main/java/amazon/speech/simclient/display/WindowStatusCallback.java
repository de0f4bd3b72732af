package amazon.speech.simclient.display;

import amazon.speech.simclient.display.client.ClientWindowInstance;

import java.util.List;

/**
 * Most methods are called through the client's handler. Registration failures found locally,
 * unregister failures from the remote call, and onUnregister after the service dies are called
 * directly on the thread where they occur.
 */
public interface WindowStatusCallback {

    /**
     * @param instanceList List of a window instances already at the beginning.
     *
     */
    void onRegister(List<ClientWindowInstance> instanceList);

    /**
     * Callback for when registration fails.
     *
     * @param result The failure result.
     */
    void onRegisterFailure(RegistrationFailure result);

    /**
     * Callback for when unregistration occurs.
     *
     * @param result The unregistration result.
     */
    void onUnregister(UnregisterResult result);

    /**
     * Callback for when the window is hidden/closed by the device/server.
     */
    void onWindowHide(ClientWindowInstance instance);

    /**
     * Callback when the window is created by another application and this application will need
     * to associate the window.
     */
    void onWindowShow(ClientWindowInstance instance);
}
