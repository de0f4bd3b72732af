/*
 * Provides an APL extension under one URI with one command, requestPin, and two events, OnValidPin
 * and OnInvalidPin. When the document sends requestPin, a fresh request id is created and a
 * PinResponseReceiver bound to that id is registered for permission responses. A permission
 * request carrying the same id then goes to the system RestrictionsManager. The answer arrives
 * later at the receiver, which raises one of the two events on the presenter's document.
 * Environment and filter lookups, and the six-argument event callback, are delegated to library
 * support classes.
 */
package com.amazon.aria.extension;

import android.content.Context;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.apl.android.Event;
import com.amazon.apl.android.ExtensionCommandDefinition;
import com.amazon.apl.android.ExtensionEventHandler;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.dependencies.IExtensionImageFilterCallback;
import com.amazon.apl.android.providers.IExtension;
import com.amazon.aria.AriaPresenter;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * APL extension "aplext:pcon:10" that requests a PIN through the RestrictionsManager.
 */
public final class PconExtension implements IExtensionEventCallback, IExtension {

    /**
     * Held weakly so the extension does not keep the context alive; once the context is collected,
     * requestPin only logs and does nothing.
     */
    public final WeakReference contextRef;
    public final AriaPresenter presenter;

    public PconExtension(Context context, AriaPresenter presenter) {
        super();
        Objects.requireNonNull(context, "context is marked non-null but is null");
        this.contextRef = new WeakReference(context);
        this.presenter = presenter;
    }

    @Override
    public List getCommandDefinitions() {
        ExtensionCommandDefinition requestPinStatus = new ExtensionCommandDefinition("aplext:pcon:10", "requestPin");
        ArrayList result = new ArrayList();
        // Both properties default to an empty string and are not required, and the command is not
        // allowed in fast mode.
        result.add(requestPinStatus
                .property("invalidPinEvent", "", false)
                .property("validPinEvent", "", false)
                .allowFastMode(false));
        return result;
    }

    // Default behaviour supplied by the APL extension library.
    @Override
    public Object getEnvironment() {
        return com.amazon.apl.android.providers.ExtensionProviderSupport.getEnvironment(this);
    }

    @Override
    public List getEventHandlers() {
        ArrayList result = new ArrayList();
        // These names match the events that PinResponseReceiver invokes under this URI.
        result.add(new ExtensionEventHandler("aplext:pcon:10", "OnValidPin"));
        result.add(new ExtensionEventHandler("aplext:pcon:10", "OnInvalidPin"));
        return result;
    }

    @Override
    public IExtensionImageFilterCallback getFilterCallback() {
        return com.amazon.apl.android.providers.ExtensionProviderSupport.getFilterCallback(this);
    }

    @Override
    public List getFilterDefinitions() {
        return com.amazon.apl.android.providers.ExtensionProviderSupport.getFilterDefinitions(this);
    }

    @Override
    public String getUri() {
        return "aplext:pcon:10";
    }

    @Override
    public void onExtensionEvent(String uri, String command, Event event, Map arguments,
            Map properties, IExtensionEventCallback.IExtensionEventCallbackResult result) {
        // Routing of this six-argument form is left to the library's extension event router.
        com.amazon.apl.android.dependencies.ExtensionEventRouter.onExtensionEvent(this, uri, command, event, arguments, properties, result);
    }

    /*
     * This method is invoked when a command is sent to the extension.
     * params commandName represents the requested command, such as requestPin
     * params extensionID represents extension namespace
     * params commandProperties represents properties attached to the command request
     * callback is the result callback of the command
    */
    @Override
    public void onExtensionEvent(String commandName, String extensionID, Map commandProperties,
                                 Map requestProperties, IExtensionEventCallback.IExtensionEventCallbackResult callback) {
        // Any other command or extension ID, or an empty one, is ignored. The callback is invoked,
        // with false, only when sending the request throws; the response comes through the
        // receiver.
        if (!TextUtils.isEmpty(commandName)) {
            if (!TextUtils.isEmpty(extensionID)) {
                if ("aplext:pcon:10".equals(extensionID) && "requestPin".equals(commandName)) {
                    // A fresh UUID per request lets each receiver accept only the response that
                    // carries its own id.
                    String requestId = UUID.randomUUID().toString();
                    Context context = (Context) this.contextRef.get();
                    if (context == null) {
                        Log.wtf("PCONExtension", "Context is null, unable to send permissions request");
                    } else {
                        PinResponseReceiver receiver = null;
                        try {
                            receiver = new PinResponseReceiver(context, requestId, this.presenter);
                            IntentFilter filter = new IntentFilter("android.content.action.PERMISSION_RESPONSE_RECEIVED");
                            filter.addAction("android.intent.action.AIRPLANE_MODE");
                            // The receiver is registered before the request is sent, so a response
                            // cannot arrive while no receiver is listening.
                            context.registerReceiver(receiver, filter);
                            RestrictionsManager restrictionsManager = (RestrictionsManager) context.getSystemService("restrictions");
                            // The request id passed here is the one the receiver compares against
                            // the response bundle; the bundle sent with the request carries no
                            // data.
                            restrictionsManager.requestPermission("android.content.action.REQUEST_PERMISSION", requestId, new PersistableBundle());
                        } catch (Exception e) {
                            Log.e("PCONExtension", "Unable to send permissions request", e);
                            // On failure the command reports false, and the receiver registered
                            // above is removed again.
                            callback.onResult(false);
                            context.unregisterReceiver(receiver);
                        }
                    }
                }

            }
        }

    }

    @Override
    public IExtensionEventCallback getCallback() {
        // Returning this routes command callbacks back to this object's onExtensionEvent methods.
        return this;
    }
}
