/*
 * Requests or releases system visual focus by running a SystemVisualFocusTask through the display
 * client handle's runSimCall. Each task gets the current device code, a new CallbackHub and a flag
 * of 1 for acquire or 0 for release.
 */
package com.amazon.aria.controller.impl;

import androidx.annotation.NonNull;

import app.latency.CallbackHub;

import com.amazon.aria.controller.FocusController;
import com.amazon.aria.conversationalstate.DisplayClientHandle;
import com.amazon.aria.conversationalstate.SystemVisualFocusTask;
import com.amazon.aria.device.DeviceCodeResolver;

/**
 * {@link FocusController}
 */

public class SystemVisualFocusControllerImpl implements FocusController {

    @Override
    public final void acquireFocus(@NonNull DisplayClientHandle clientProxy) {

        // The device code is read again on every call.
        int deviceCode = DeviceCodeResolver.getDeviceCode();
        CallbackHub callbackHub = new CallbackHub(8);
        clientProxy.runSimCall("acquireSystemVisualFocus",
                new SystemVisualFocusTask(clientProxy, deviceCode, callbackHub, 1));
    }

    @Override
    public final void releaseFocus(@NonNull DisplayClientHandle clientProxy) {
        int deviceCode = DeviceCodeResolver.getDeviceCode();
        CallbackHub callbackHub = new CallbackHub(9);
        clientProxy.runSimCall("releaseSystemVisualFocus",
                new SystemVisualFocusTask(clientProxy, deviceCode, callbackHub, 0));
    }
}
