package com.amazon.alexa.android.extension.discovery;

import android.graphics.Rect;
import android.view.Surface;

/**
 * Callbacks interface
 */
public interface ServiceListener {
    /**
     * Notifies that the host has connected to the extension.
     *
     * @param endpoint the local endpoint for the connection.
     * @param service  name of the connected service.
     */
    void onConnect(DiscoveryEndpoint endpoint, String service);

    /**
     * Notifies that the connection to the extension is closed.
     *
     * @param endpoint    the local endpoint for the connection.
     * @param errorReason the reason for connection close.
     */
    void onConnectionClosed(DiscoveryEndpoint endpoint, String errorReason);

    /**
     * Notifies that the connection to the extension has failed.
     *
     * @param endpoint    the local endpoint for the connection.
     * @param errorCode   the error code describing the failure.
     * @param errorReason the human-readable reason for the failure.
     */
    void onConnectionFailure(DiscoveryEndpoint endpoint, int errorCode, String errorReason);

    /**
     * Notifies that the extension/activity has stopped or has been revoked.
     *
     * @param endpoint   the local endpoint for the connection.
     * @param activityId the ID of the activity that has stopped.
     */
    void onExit(DiscoveryEndpoint endpoint, int activityId);

    /**
     * Notifies that the extension/activity has gained focus.
     *
     * @param endpoint   the local endpoint for the connection.
     * @param activityId the ID of the activity that gained focus.
     */
    void onFocusGained(DiscoveryEndpoint endpoint, int activityId);

    /**
     * Notifies that the extension/activity has lost focus.
     *
     * @param endpoint   the local endpoint for the connection.
     * @param activityId the ID of the activity that lost focus.
     */
    void onFocusLost(DiscoveryEndpoint endpoint, int activityId);

    /**
     * Notifies that a message has been received from the extension.
     *
     * @param endpoint   the local endpoint for the connection.
     * @param activityId the ID of the activity that sent the message.
     * @param content    the content of the message.
     */
    void onMessage(DiscoveryEndpoint endpoint, int activityId, String content);

    /**
     * Notifies that the extension/activity has been paused.
     *
     * @param endpoint   the local endpoint for the connection.
     * @param activityId the ID of the activity that was paused.
     */
    void onPause(DiscoveryEndpoint endpoint, int activityId);

    /**
     * Notifies that the extension/activity has resumed.
     *
     * @param endpoint   the local endpoint for the connection.
     * @param activityId the ID of the activity that resumed.
     */
    void onResume(DiscoveryEndpoint endpoint, int activityId);

    /**
     * Notifies that a remote resource has become available.
     *
     * @param endpoint   the local endpoint for the connection.
     * @param activityId the ID of the activity that has a new resource.
     * @param surface    the surface to use for projecting the resource.
     * @param position   the location for projecting the resource.
     * @param idString   the ID of the resource.
     */
    void onResourceAvailable(
            DiscoveryEndpoint endpoint, int activityId, Surface surface, Rect position, String idString);

    /**
     * Notifies that a remote resource is no longer available.
     *
     * @param endpoint   the local endpoint for the connection.
     * @param activityId the ID of the activity whose resource is no longer available.
     * @param idString   the ID of the resource.
     */
    void onResourceUnavailable(DiscoveryEndpoint endpoint, int activityId, String idString);
}
