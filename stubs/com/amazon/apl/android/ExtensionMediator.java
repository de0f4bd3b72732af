// Stand-in for the view library's ExtensionMediator: connects one document to its extensions. It
// registers the granted extensions the document requests (found in the registrar), sends the
// document's extension commands to them and hands what they send back (results, events, live-data
// updates) to the document's listener. The document's display state (foreground, background,
// hidden) reaches its extensions.
package com.amazon.apl.android;

import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexaext.LocalExtensionProxy;
import com.amazon.alexaext.ResourceHolder;
import com.amazon.alexaext.SessionDescriptor;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

public final class ExtensionMediator {

    /** Decides whether a document may use an extension. */
    public interface IExtensionGrantRequestCallback {
        boolean isExtensionGranted(String uri);
    }

    private final ExtensionRegistrar mRegistrar;
    private final IExtensionGrantRequestCallback mGrantCallback;
    private final LocalExtensionProxy.ActivityListener mListener;
    private final SessionDescriptor mSession = new SessionDescriptor(UUID.randomUUID().toString());
    private final Map<String, ActivityDescriptor> mActivities = new LinkedHashMap<>();
    private final AtomicInteger mNextCommandId = new AtomicInteger(1);

    public ExtensionMediator(ExtensionRegistrar registrar, IExtensionGrantRequestCallback grantCallback,
            LocalExtensionProxy.ActivityListener listener) {
        mRegistrar = registrar;
        mGrantCallback = grantCallback;
        mListener = listener;
    }

    /**
     * Registers each extension the document requests that is granted and found, with the settings
     * the document gives it and the flags the app set for its URI. Returns the URIs registered.
     */
    public synchronized Set<String> loadExtensions(Content content, RootConfig rootConfig) {
        JSONObject settings = content.getDocument().optJSONObject("settings");
        for (String uri : content.getExtensionRequests()) {
            LocalExtensionProxy proxy = mRegistrar == null ? null : mRegistrar.getExtension(uri);
            if (proxy == null || !mGrantCallback.isExtensionGranted(uri) || mActivities.containsKey(uri)) {
                continue;
            }
            JSONObject extensionSettings = settings == null ? null : settings.optJSONObject(content.getExtensionName(uri));
            String request = ExtensionClient.createRegistrationRequest(uri,
                    extensionSettings == null ? null : LegacyLocalExtensionProxy.toMap(extensionSettings),
                    rootConfig == null ? null : rootConfig.getExtensionFlags(uri));
            ActivityDescriptor activity = new ActivityDescriptor(uri, mSession, UUID.randomUUID().toString());
            if (proxy.requestRegistration(activity, request, mListener) != null && proxy.isRegistered(activity)) {
                mActivities.put(uri, activity);
            }
        }
        return Collections.unmodifiableSet(mActivities.keySet());
    }

    /**
     * Sends a command to a registered extension. Returns false when the extension is not
     * registered or does not take the command; its result, if it sends one, reaches the listener.
     */
    public boolean executeCommand(String uri, String name, Map<String, Object> parameters) {
        return executeCommand(uri, name, parameters, null);
    }

    /** As above, for a command on the extension component resourceId (or none when null). */
    public boolean executeCommand(String uri, String name, Map<String, Object> parameters, String resourceId) {
        ActivityDescriptor activity = activity(uri);
        LocalExtensionProxy proxy = activity == null ? null : mRegistrar.getExtension(uri);
        if (proxy == null) {
            return false;
        }
        int id = mNextCommandId.getAndIncrement();
        return proxy.onCommand(activity, id, ExtensionClient.createCommand(id, uri, name, parameters, resourceId));
    }

    /** Tells the extension of one of its components' state; false when it is not registered. */
    public boolean sendComponentMessage(String uri, String resourceId, String state, JSONObject payload) {
        ActivityDescriptor activity = activity(uri);
        LocalExtensionProxy proxy = activity == null ? null : mRegistrar.getExtension(uri);
        return proxy != null
                && proxy.onMessage(activity, ExtensionClient.createComponentMessage(uri, resourceId, state, payload));
    }

    /** Hands the extension the view slot of one of its components. */
    public void resourceReady(String uri, ResourceHolder resourceHolder) {
        ActivityDescriptor activity = activity(uri);
        LocalExtensionProxy proxy = activity == null ? null : mRegistrar.getExtension(uri);
        if (proxy != null) {
            proxy.onResourceReady(activity, resourceHolder);
        }
    }

    /** The document is on screen and in use. */
    public void onForeground() {
        tell(activities(), LocalExtensionProxy::onForeground);
    }

    /** The document is still seen but paused. */
    public void onBackground() {
        tell(activities(), LocalExtensionProxy::onBackground);
    }

    /** The document is no longer seen. */
    public void onHidden() {
        tell(activities(), LocalExtensionProxy::onHidden);
    }

    private synchronized Map<String, ActivityDescriptor> activities() {
        return new LinkedHashMap<>(mActivities);
    }

    /** Tells each registered extension found in the registrar, with the document's activity. */
    private void tell(Map<String, ActivityDescriptor> activities,
            BiConsumer<LocalExtensionProxy, ActivityDescriptor> call) {
        for (Map.Entry<String, ActivityDescriptor> entry : activities.entrySet()) {
            LocalExtensionProxy proxy = mRegistrar.getExtension(entry.getKey());
            if (proxy != null) {
                call.accept(proxy, entry.getValue());
            }
        }
    }

    private synchronized ActivityDescriptor activity(String uri) {
        return mActivities.get(uri);
    }

    /** Unregisters the document from every extension. */
    public void finish() {
        Map<String, ActivityDescriptor> activities;
        synchronized (this) {
            activities = new LinkedHashMap<>(mActivities);
            mActivities.clear();
        }
        tell(activities, LocalExtensionProxy::onUnregistered);
    }
}
