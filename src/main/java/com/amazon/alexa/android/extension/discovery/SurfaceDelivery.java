/*
 * Runnable that carries a surface, its bounds and a resource id and name for one endpoint, and on
 * run hands them to the host's listener.
 */
package com.amazon.alexa.android.extension.discovery;

import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;

public final class SurfaceDelivery implements Runnable {
    public final Surface surface;
    public final Rect bounds;
    public final int resourceId;
    public final ExtensionHost registry;
    public final String resourceName;
    public final DiscoveryEndpoint extension;

    public SurfaceDelivery(ExtensionHost extensionHost, DiscoveryEndpoint extensionData,
                         int resourceId,
                         Surface surface,
                         Rect bounds,
                         String resourceName) {
        this.registry = extensionHost;
        this.extension = extensionData;
        this.resourceId = resourceId;
        this.surface = surface;
        this.bounds = bounds;
        this.resourceName = resourceName;
    }

    @Override
    public final void run() {
        DiscoveryEndpoint endpoint = this.extension;
        // The listener is read when the task runs, not when it is built, so a listener cleared in
        // between stops delivery. With no listener or no surface, only a warning is logged.
        ServiceListener listener = this.registry.listener;

        if (listener != null && surface != null) {
            listener.onResourceAvailable(endpoint, resourceId, surface, bounds, resourceName);
            return;
        }

        Log.w("ExtensionMultiplexSvc", "Surface received - extension no longer available");
    }
}
