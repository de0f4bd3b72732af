/*
 * Runnable that forwards one event from a DiscoveryEndpoint to an ExtensionHost's ServiceListener:
 * a connection failure for kind 0, a message for kind 1 and resource unavailability for any other
 * kind. The listener is read from owner.listener when the task runs, not when it is built. A
 * listener cleared in between therefore yields a warning log instead of a callback.
 */
package com.amazon.alexa.android.extension.discovery;

import android.util.Log;

public final class ServiceCallbackTask implements Runnable {
    public final int kind;
    public final int code;
    public final ExtensionHost owner;
    public final DiscoveryEndpoint source;
    public final String text;

    public ServiceCallbackTask(ExtensionHost owner, DiscoveryEndpoint source, int code, String text,
                        int kind) {
        this.kind = kind;
        this.owner = owner;
        this.source = source;
        this.code = code;
        this.text = text;
    }

    @Override
    public void run() {
        ServiceListener listener;

        switch (kind) {
            case 0:
                listener = owner.listener;
                final DiscoveryEndpoint endpoint = source;
                final int error = code;
                final String reason = text;

                if (listener != null) {
                    listener.onConnectionFailure(endpoint, error, reason);
                } else {
                    Log.w("ExtensionMultiplexSvc", "Connection failure - extension no longer available.");
                }

                break;

            case 1:
                listener = owner.listener;
                final int code = this.code;
                final DiscoveryEndpoint source = this.source;
                final String body = text;

                // A null message body is treated like a missing listener: nothing is delivered and
                // the same warning is logged.
                if ((listener != null) && (body != null)) {
                    listener.onMessage(source, code, body);
                } else {
                    Log.w("ExtensionMultiplexSvc", "Message received - extension no longer available.");
                }

                break;

            default:
                listener = owner.listener;

                if (listener != null) {
                    // Here code is the activity ID and text the resource ID, matching the
                    // parameters of onResourceUnavailable.
                    listener.onResourceUnavailable(this.source, this.code, text);
                } else {
                    Log.w("ExtensionMultiplexSvc", "Surface unavailable - extension no longer available");
                }
        }
    }
}
