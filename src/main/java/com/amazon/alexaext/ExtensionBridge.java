package com.amazon.alexaext;

/**
 * Static helpers that forward proxy calls to an {@link IExtension}, using the URI
 * and activity id of the given activity descriptor. Calls without an extension
 * counterpart do nothing.
 */
public abstract class ExtensionBridge {

    /**
     * Creates the registration payload for a given activity.
     *
     * @param extension the extension for this call to be forwarded to
     * @param activityDescriptor an activity descriptor for the activity
     * @param activityPayload an extra initialization payload associated with the activity
     * @return a registration payload
     */
    public static String createActivityRegistration(IExtension extension, ActivityDescriptor activityDescriptor,
                                                    String activityPayload) {
        // Only the activity's URI is forwarded. Its activity id is dropped for this call.
        return extension.createRegistration(activityDescriptor.getURI(), activityPayload);
    }

    /**
     * Called on release of the activity. Does nothing.
     *
     * @param extension the extension for this call to be forwarded to
     * @param activityDescriptor an activity descriptor for the activity
     */
    public static void releaseActivity(IExtension extension, ActivityDescriptor activityDescriptor) {
    }

    /**
     * Called for an unhandled event on the extension level. Does nothing and
     * returns false.
     *
     * @param extension the extension for this call to be forwarded to
     * @param namespace the event namespace
     * @param name the event name
     * @param eventPayload the serialized event payload
     */
    public static boolean onUnhandledEvent(IExtension extension, int namespace, String name, String eventPayload) {
        return false;
    }
    /**
     * Forwards a command for the specified activity to the extension.
     *
     * @param extension the extension for this call to be forwarded to
     * @param activityDescriptor an activity descriptor for the activity
     * @param tag an message tag (used for callbacks)
     * @param messagePayload a serialized message payload
     */
    public static boolean sendCommand(IExtension extension, ActivityDescriptor activityDescriptor,
                                      int tag, String messagePayload) {
        // The tag goes first so the result can be matched to this command. As with registration,
        // only the URI identifies the activity.
        return extension.onCommand(tag, activityDescriptor.getURI(), messagePayload);
    }
    /**
     * Called when a specified activity has been displayed. Does nothing.
     *
     * @param extension the extension for this call to be forwarded to
     * @param activityDescriptor an activity descriptor for the activity
     */
    public static void onActivityResumed(IExtension extension, ActivityDescriptor activityDescriptor) {

    }

    /**
     * Called when a specified activity has been hidden or destroyed. Does nothing.
     *
     * @param extension the extension for this call to be forwarded to
     * @param activityDescriptor an activity descriptor for the activity
     */
    public static void onActivityPaused(IExtension extension, ActivityDescriptor activityDescriptor) {

    }

    /**
     * Notifies the extension of an event on the an activity associated to a specified
     * activity URI.
     *
     * @param extension the extension for this call to be forwarded to
     * @param activityDescriptor an activity descriptor for the activity
     * @param activityEvent a serialized activity event payload
     */
    public static boolean sendMessage(IExtension extension,
                                      ActivityDescriptor activityDescriptor,
                                      String activityEvent) {
        // Returns the extension's own result. The activity id is not forwarded.
        return extension.onMessage(activityDescriptor.getURI(), activityEvent);
    }

    /**
     * Always reports the message as not handled, without calling the extension.
     */
    public static boolean onUnhandledMessage(IExtension extension, String namespace, String eventPayload) {
        return false;
    }

    /**
     * Notifies the extension that a specified activity has been registered and is
     * ready to receive commands.
     *
     * @param extension the extension for this call to be forwarded to
     * @param activityDescriptor an activity descriptor for the activity
     */
    public static void notifyRegistered(IExtension extension, ActivityDescriptor activityDescriptor) {
        // Registration passes both the URI and the activity id, unlike commands and messages,
        // which pass the URI alone.
        extension.onRegistered(activityDescriptor.getURI(), activityDescriptor.getActivityId());
    }

    /**
     * Live data updates are not forwarded. No extension method is called.
     */
    public static void onLiveDataUpdate(IExtension extension, String name, String newState) {
    }

    /**
     * Notifies the extension that a resource requested from the extension
     * is ready for use by the extension.
     *
     * @param extension the extension for this call to be forwarded to
     * @param activityDescriptor an activity descriptor for the activity
     * @param resourceHolder the resource holder for the loaded resource from the extension
     */
    public static void notifyResourceReady(IExtension extension,
                                           ActivityDescriptor activityDescriptor,
                                           ResourceHolder resourceHolder) {
        // Forwards the same holder reference together with the activity URI.
        extension.onResourceReady(activityDescriptor.getURI(), resourceHolder);
    }

    /**
     * Called when a resource has been loaded under the given alias. Does nothing.
     *
     * @param extension the extension for this call to be forwarded to
     * @param alias the unique associated alias with the resource
     * @param resourceHolder the resource holder for the loaded resource from the extension
     */
    public static void onResourceLoaded(IExtension extension, String alias, ResourceHolder resourceHolder) {
    }

    // session management callbacks

    /**
     * Called on session start for the given session descriptor. Does nothing.
     *
     * @param extension the extension for this call to be forwarded to
     * @param sessionDescriptor a session descriptor
     */
    public static void onSessionStarted(IExtension extension, SessionDescriptor sessionDescriptor) {
        // Optional method for client to start active session.
     }

    /**
     * Called on session end for the given session descriptor. Does nothing.
     *
     * @param extension the extension for this call to be forwarded to
     * @param sessionDescriptor a session descriptor
     */
    public static void onSessionEnded(IExtension extension, SessionDescriptor sessionDescriptor) {
        // Optional method for client to stop active session.
    }

    /**
     * Notifies the extension that a specified activity has been unregistered and is no longer
     * ready to receive commands.
     *
     * @param extension the extension for this call to be forwarded to
     * @param activityDescriptor an activity descriptor for the activity
     */
    public static void notifyUnregistered(IExtension extension, ActivityDescriptor activityDescriptor) {
        // Mirrors notifyRegistered, so the extension receives the same URI and activity id pair
        // for the same descriptor.
        extension.onUnregistered(activityDescriptor.getURI(), activityDescriptor.getActivityId());
    }

    /**
     * Event removal is ignored. No extension method is called.
     */
    public static void onEventRemoved(IExtension extension, String namespace, String eventPayload) {
    }

    /**
     * Does nothing. The callback is neither kept nor handed to the extension.
     */
    public static void setActivityCommandResultCallback(IExtension extension,
                                                        IExtension.IExtensionActivityCommandResultCallback callback) {
    }

    /**
     * Does nothing. The callback is neither kept nor handed to the extension.
     */
    public static void setActivityEventCallback(IExtension extension,
                                                IExtension.IExtensionActivityEventCallback callback) {
    }

    /**
     * Does nothing. The callback is neither kept nor handed to the extension.
     */
    public static void setLiveDataActivityUpdateCallback(IExtension extension,
                                                         IExtension.ILiveDataActivityUpdateCallback callback) {
    }
}
