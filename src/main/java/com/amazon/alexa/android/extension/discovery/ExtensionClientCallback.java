package com.amazon.alexa.android.extension.discovery;

import com.amazon.alexaext.ActivityDescriptor;

/**
 * A connection listener whose id is its {@link #connectionId}; an activity's messages reach it as
 * messages of the activity's extension URI.
 */
public abstract class ExtensionClientCallback implements ConnectionListener {
    public final int connectionId = ExtensionMultiplexClient.secureRandom.nextInt();

    @Override
    public int getID() {
        return connectionId;
    }

    @Override
    public void onMessage(ActivityDescriptor descriptor, String content) {
        onMessage(descriptor.getURI(), content);
    }

    @Override
    public void onMessageFailure(ActivityDescriptor descriptor, int errorCode, String serviceType,
            String messageContext) {
        onMessageFailure(descriptor.getURI(), errorCode, serviceType, messageContext);
    }
}
