/*
 * Callback through which a client window instance is passed to a listener.
 */
package com.amazon.apl.overlay.settings;

import amazon.speech.simclient.display.client.ClientWindowInstance;

public interface IOverlayWindowInstanceInfoCallback {
    void onWindowInstanceInfo(final ClientWindowInstance clientWindowInstance);
}
