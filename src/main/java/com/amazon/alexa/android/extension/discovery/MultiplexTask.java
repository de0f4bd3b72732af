/*
 * Runnable that packs a deferred call into generic fields and casts them back by kind when run.
 * Kind 0 reports a connection failure to a ConnectionListener, and kind 1 routes a message failure
 * through ExtensionConnection. Any other kind hands code, listener, detail and owner to
 * ViewTypeTarget helpers. The casts in run() assume the constructor stored the types that kind
 * expects; otherwise run() throws ClassCastException.
 */
package com.amazon.alexa.android.extension.discovery;

import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.apl.devtools.executers.SessionRecorderRecordCommandRequest;
import com.amazon.apl.devtools.models.ViewTypeTarget;
import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.views.IAPLView;

import org.json.JSONArray;

/**
 * Runs one of several deferred callbacks, selected by kind.
 */
public final class MultiplexTask implements Runnable {
    public final int kind;
    public final int code;
    public final Object owner;
    public final Object listener;
    public final Object detail;

    /**
     * Fixes kind to 0, and detail is later passed as the serviceType argument of
     * onConnectionFailure.
     */
    public MultiplexTask(ExtensionConnection connection, ConnectionListener listener, int code,
                  String detail) {
        this.kind = 0;
        this.owner = connection;
        this.listener = listener;
        this.code = code;
        this.detail = detail;
    }

    /**
     * General form: arg1 and arg2 fill listener and detail, whose types depend on kind, e.g. kind
     * 1 expects an ActivityDescriptor in arg1 and a String in arg2.
     */
    public MultiplexTask(Object owner, int code, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.code = code;
        this.listener = arg1;
        this.detail = arg2;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ConnectionListener connectionListener = (ConnectionListener) listener;
                int arg = code;
                String message = (String) (detail);
                ExtensionConnection connection = (ExtensionConnection) (owner);

                final String uri = connection.serviceUri;

                // An exception thrown by the listener is caught here, so it does not propagate out
                // of run().
                try {
                    connectionListener.onConnectionFailure(uri, arg, message);
                } catch (Exception e) {
                    androidx.fragment.app.J_2.b("Unhandled connection failure for service:", uri,
                            "ExtensionMultiplexClnt");
                }
            }
            break;

            case 1: {
                ExtensionConnection connection = (ExtensionConnection) (owner);
                int arg = code;
                ActivityDescriptor descriptor = (ActivityDescriptor) (listener);
                String message = (String) (detail);

                connection.dispatchMessageFailure(descriptor, arg, message);
            }

            break;

            case 2:
                ViewTypeTarget.y(code, (IDTCallback) listener,
                        (JSONArray) detail, (IAPLView) owner);
                break;

            default:
                ViewTypeTarget.g(code, (IDTCallback) listener,
                        (SessionRecorderRecordCommandRequest) detail, (IAPLView) owner);
                break;
        }
    }
}
