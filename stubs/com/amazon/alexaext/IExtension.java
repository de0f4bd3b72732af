// Stand-in for the extension framework's IExtension: a local extension answers registration,
// commands and messages, and sends results, events and live-data updates through the callbacks it
// is given. The activity-based forms fall back to the URI-based ones through ExtensionBridge.
package com.amazon.alexaext;

import java.util.Set;

public interface IExtension {

    Set<String> getURIs();

    default String createRegistration(String uri, String registrationRequest) {
        return null;
    }

    default String createRegistration(ActivityDescriptor activity, String registrationRequest) {
        return ExtensionBridge.createActivityRegistration(this, activity, registrationRequest);
    }

    default boolean onCommand(int id, String uri, String command) {
        return false;
    }

    default boolean onCommand(ActivityDescriptor activity, int id, String command) {
        return ExtensionBridge.sendCommand(this, activity, id, command);
    }

    default boolean onMessage(String uri, String message) {
        return false;
    }

    default boolean onMessage(ActivityDescriptor activity, String message) {
        return ExtensionBridge.sendMessage(this, activity, message);
    }

    default void onRegistered(String uri, String activityId) {
    }

    default void onRegistered(ActivityDescriptor activity) {
        ExtensionBridge.notifyRegistered(this, activity);
    }

    default void onUnregistered(String uri, String activityId) {
    }

    default void onUnregistered(ActivityDescriptor activity) {
        ExtensionBridge.notifyUnregistered(this, activity);
    }

    default void onResourceReady(String uri, ResourceHolder resourceHolder) {
    }

    default void onResourceReady(ActivityDescriptor activity, ResourceHolder resourceHolder) {
        ExtensionBridge.notifyResourceReady(this, activity, resourceHolder);
    }

    default void onSessionStarted(SessionDescriptor session) {
        ExtensionBridge.onSessionStarted(this, session);
    }

    default void onSessionEnded(SessionDescriptor session) {
        ExtensionBridge.onSessionEnded(this, session);
    }

    default void onForeground(ActivityDescriptor activity) {
        ExtensionBridge.onActivityResumed(this, activity);
    }

    default void onBackground(ActivityDescriptor activity) {
        ExtensionBridge.onActivityPaused(this, activity);
    }

    default void onHidden(ActivityDescriptor activity) {
        ExtensionBridge.onActivityPaused(this, activity);
    }

    default void registerCommandResultCallback(IExtensionCommandResultCallback callback) {
    }

    default void registerCommandResultCallback(IExtensionActivityCommandResultCallback callback) {
        ExtensionBridge.setActivityCommandResultCallback(this, callback);
    }

    default void registerEventCallback(IExtensionEventCallback callback) {
    }

    default void registerEventCallback(IExtensionActivityEventCallback callback) {
        ExtensionBridge.setActivityEventCallback(this, callback);
    }

    default void registerLiveDataUpdateCallback(ILiveDataUpdateCallback callback) {
    }

    default void registerLiveDataUpdateCallback(ILiveDataActivityUpdateCallback callback) {
        ExtensionBridge.setLiveDataActivityUpdateCallback(this, callback);
    }

    interface IExtensionCommandResultCallback {
        void sendCommandResult(String uri, String result);
    }

    interface IExtensionActivityCommandResultCallback {
        void sendCommandResult(ActivityDescriptor activity, String result);
    }

    interface IExtensionEventCallback {
        boolean sendExtensionEvent(String uri, String event);
    }

    interface IExtensionActivityEventCallback {
        boolean sendExtensionEvent(ActivityDescriptor activity, String event);
    }

    interface ILiveDataActivityUpdateCallback {
        boolean invokeLiveDataUpdate(ActivityDescriptor activity, String liveDataUpdate);
    }
}
