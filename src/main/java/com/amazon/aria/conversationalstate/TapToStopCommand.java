/*
 * Deferred toggle of tap-to-stop on the device state client: kind 0 disables it and any other kind
 * enables it, with the handle's client cast to DeviceStateClient at invoke time.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.devicestate.DeviceStateClient;

public final class TapToStopCommand implements Action2 {
    // 0 = disable tap-to-stop, otherwise enable it
    public final int kind;
    public final DeviceStateClientHandle handle;

    public TapToStopCommand(DeviceStateClientHandle deviceStateClientHandle, int i) {
        this.kind = i;
        this.handle = deviceStateClientHandle;
    }

    @Override // com.amazon.aria.conversationalstate.Action2
    public final void invoke() {
        switch (this.kind) {
            case 0:
                ((DeviceStateClient) this.handle.client).disableTapToStop();
                return;
            default:
                ((DeviceStateClient) this.handle.client).enableTapToStop();
                return;
        }
    }
}
