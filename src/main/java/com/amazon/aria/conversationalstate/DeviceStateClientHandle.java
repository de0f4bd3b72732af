/*
 * Typed ClientHandle around a device state client, the handle type that TapToStopCommand requires.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.common.BaseClient;

import clients.ClientHandle;

public final class DeviceStateClientHandle extends ClientHandle {
    public DeviceStateClientHandle(BaseClient deviceStateClient) {
        super(deviceStateClient);
    }
}
