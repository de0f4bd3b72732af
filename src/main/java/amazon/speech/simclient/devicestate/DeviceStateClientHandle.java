/*
 * Gives the shared service-handle code a way to check for and build a DeviceStateClient:
 * serviceExists defers to the client's static service lookup, and createClient builds one with the
 * default main-looper handler.
 */
package amazon.speech.simclient.devicestate;

import amazon.speech.simclient.common.SimClientServiceHandle;

import android.content.Context;

/**
 * A handle for the {@link DeviceStateClient} API
 */
public class DeviceStateClientHandle extends SimClientServiceHandle<DeviceStateClient> {
    public DeviceStateClientHandle() {
        super(DeviceStateClient.class);
    }

    @Override
    public boolean serviceExists(Context context) {
        return DeviceStateClient.isDeviceStateServiceAvailable(context);
    }

    @Override
    public DeviceStateClient createClient(Context context) {
        return new DeviceStateClient(context);
    }
}
