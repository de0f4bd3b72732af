// Stand-in for the extension framework's LocalExtensionProxy: stands between the renderer and one
// in-process extension. It registers activities (documents), hands their commands to the
// extension, and passes what the extension sends (results, events, live-data updates) to the
// registered activity's listener. A session starts for the extension with its first registered
// activity and ends with its last one; the activities' display states reach the extension.
package com.amazon.alexaext;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LocalExtensionProxy {

    /** Receives the messages (JSON) that the extension sends to one registered activity. */
    public interface ActivityListener {
        void onMessage(ActivityDescriptor activity, String message);
    }

    private final IExtension mExtension;
    protected final Map<ActivityDescriptor, ActivityListener> mActivities = new ConcurrentHashMap<>();
    /** The sessions the extension was told of, with the number of their registered activities. */
    private final Map<SessionDescriptor, Integer> mSessions = new java.util.HashMap<>();

    public LocalExtensionProxy(IExtension extension) {
        mExtension = extension;
        LocalExtensionCallbacks callbacks = new LocalExtensionCallbacks(this);
        extension.registerCommandResultCallback((IExtension.IExtensionCommandResultCallback) callbacks);
        extension.registerCommandResultCallback((IExtension.IExtensionActivityCommandResultCallback) callbacks);
        extension.registerEventCallback((IExtension.IExtensionEventCallback) callbacks);
        extension.registerEventCallback((IExtension.IExtensionActivityEventCallback) callbacks);
        extension.registerLiveDataUpdateCallback((ILiveDataUpdateCallback) callbacks);
        extension.registerLiveDataUpdateCallback((IExtension.ILiveDataActivityUpdateCallback) callbacks);
    }

    public Set<String> getURIs() {
        return mExtension.getURIs();
    }

    /**
     * Asks the extension to register the activity and returns its answer. On "RegisterSuccess" the
     * activity's listener is kept and the extension is told it is registered.
     */
    public String requestRegistration(ActivityDescriptor activity, String request, ActivityListener listener) {
        boolean started = startSession(activity.getSession());
        String response = mExtension.createRegistration(activity, request);
        if ("RegisterSuccess".equals(methodOf(response))) {
            mActivities.put(activity, listener);
            mExtension.onRegistered(activity);
        } else if (started) {
            endSession(activity.getSession());
        }
        return response;
    }

    /** Tells the extension of a new session; false when it already knew it. */
    private boolean startSession(SessionDescriptor session) {
        synchronized (mSessions) {
            Integer count = mSessions.get(session);
            mSessions.put(session, count == null ? 1 : count + 1);
            if (count != null) {
                return false;
            }
        }
        mExtension.onSessionStarted(session);
        return true;
    }

    /** Ends the session for the extension once its last activity is gone. */
    private void endSession(SessionDescriptor session) {
        synchronized (mSessions) {
            Integer count = mSessions.get(session);
            if (count == null) {
                return;
            }
            if (count > 1) {
                mSessions.put(session, count - 1);
                return;
            }
            mSessions.remove(session);
        }
        mExtension.onSessionEnded(session);
    }

    /** The activity's document is on screen and in use. */
    public void onForeground(ActivityDescriptor activity) {
        if (isRegistered(activity)) {
            mExtension.onForeground(activity);
        }
    }

    /** The activity's document is still seen but not in use. */
    public void onBackground(ActivityDescriptor activity) {
        if (isRegistered(activity)) {
            mExtension.onBackground(activity);
        }
    }

    /** The activity's document is no longer seen. */
    public void onHidden(ActivityDescriptor activity) {
        if (isRegistered(activity)) {
            mExtension.onHidden(activity);
        }
    }

    public boolean isRegistered(ActivityDescriptor activity) {
        return mActivities.containsKey(activity);
    }

    /** Hands a command message to the extension; false when the activity is not registered. */
    public boolean onCommand(ActivityDescriptor activity, int id, String command) {
        return isRegistered(activity) && mExtension.onCommand(activity, id, command);
    }

    /** Hands a message (for instance a component's state) to the extension. */
    public boolean onMessage(ActivityDescriptor activity, String message) {
        return isRegistered(activity) && mExtension.onMessage(activity, message);
    }

    /** Hands a resource (an extension component's view slot) to the extension. */
    public void onResourceReady(ActivityDescriptor activity, ResourceHolder resourceHolder) {
        if (isRegistered(activity)) {
            mExtension.onResourceReady(activity, resourceHolder);
        }
    }

    public void onUnregistered(ActivityDescriptor activity) {
        if (mActivities.remove(activity) != null) {
            mExtension.onUnregistered(activity);
            endSession(activity.getSession());
        }
    }

    public boolean sendLiveDataUpdate(String uri, String liveDataUpdate) {
        return deliverToUri(uri, liveDataUpdate);
    }

    public boolean sendExtensionEvent(String uri, String event) {
        return deliverToUri(uri, event);
    }

    public void sendCommandResult(String uri, String result) {
        deliverToUri(uri, result);
    }

    public boolean invokeLiveDataUpdate(ActivityDescriptor activity, String liveDataUpdate) {
        return deliver(activity, liveDataUpdate);
    }

    public boolean invokeExtensionEventHandler(ActivityDescriptor activity, String event) {
        return deliver(activity, event);
    }

    public void commandResult(ActivityDescriptor activity, String result) {
        deliver(activity, result);
    }

    private boolean deliver(ActivityDescriptor activity, String message) {
        ActivityListener listener = mActivities.get(activity);
        if (listener == null) {
            return false;
        }
        listener.onMessage(activity, message);
        return true;
    }

    /** A message sent without an activity goes to every activity registered for its URI. */
    private boolean deliverToUri(String uri, String message) {
        boolean delivered = false;
        for (Map.Entry<ActivityDescriptor, ActivityListener> entry : mActivities.entrySet()) {
            if (entry.getKey().getURI().equals(uri)) {
                entry.getValue().onMessage(entry.getKey(), message);
                delivered = true;
            }
        }
        return delivered;
    }

    static String methodOf(String message) {
        if (message == null) {
            return null;
        }
        try {
            return new JSONObject(message).optString("method", null);
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
