/*
 * Callbacks a client receives for connection events on a service: connect, close, failure,
 * incoming messages and message failures, and resource requests, plus an integer ID for the
 * listener.
 */
package com.amazon.alexa.android.extension.discovery;

import com.amazon.alexaext.ActivityDescriptor;

/**
 * Callbacks interface
 */
public interface ConnectionListener {
    void onConnect(String service);

    void onConnectionClosed(String service, String reason);

    void onConnectionFailure(String service, int errorCode, String serviceType);

    void onMessage(String service, String content);

    /**
     * Overload keyed by an ActivityDescriptor instead of a service string.
     */
    void onMessage(ActivityDescriptor descriptor, String content);

    void onMessageFailure(String serviceUri, int errorCode, String serviceType,
                          String messageContext);

    void onMessageFailure(ActivityDescriptor descriptor, int errorCode,
                          String serviceType, String messageContext);

    void onRequestResource(String service, String activityId);

    /**
     * @return a numeric ID associated with this listener.
     */
    int getID();
}
