/*
 * Adapts one LocalExtensionProxy to six extension callback interfaces by forwarding every callback
 * straight to it, and returns the proxy's boolean result wherever the interface expects one. Each
 * callback comes in two overloads: one keyed by a string (key, URI or activity UUID) and one keyed
 * by an ActivityDescriptor, and the two reach different proxy methods.
 */
package com.amazon.alexaext;

public final class LocalExtensionCallbacks implements IExtension.IExtensionActivityEventCallback,
        ILiveDataUpdateCallback,  IExtension.ILiveDataActivityUpdateCallback, IExtension.IExtensionActivityCommandResultCallback,
        IExtension.IExtensionEventCallback, IExtension.IExtensionCommandResultCallback {

    /**
     * Set once at construction; every callback dereferences it, so a null proxy only fails with a
     * NullPointerException once a callback fires.
     */
    public final LocalExtensionProxy proxy;

    public LocalExtensionCallbacks(final LocalExtensionProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public boolean invokeLiveDataUpdate(String key, String messagePayload) {
        return proxy.sendLiveDataUpdate(key, messagePayload);
    }

    @Override
    public boolean sendExtensionEvent(String activityUUID, String activityEvent) {
        return proxy.sendExtensionEvent(activityUUID, activityEvent);
    }

    @Override
    public void sendCommandResult(String uri, String messagePayload) {
        proxy.sendCommandResult(uri, messagePayload);
    }

    @Override
    public boolean invokeLiveDataUpdate(ActivityDescriptor activityDescriptor, String newState) {
        return proxy.invokeLiveDataUpdate(activityDescriptor, newState);
    }

    @Override
    public boolean sendExtensionEvent(ActivityDescriptor activityDescriptor, String activityEvent) {
        return proxy.invokeExtensionEventHandler(activityDescriptor, activityEvent);
    }

    @Override
    public void sendCommandResult(ActivityDescriptor activityDescriptor, String messagePayload) {
        proxy.commandResult(activityDescriptor, messagePayload);
    }
}
