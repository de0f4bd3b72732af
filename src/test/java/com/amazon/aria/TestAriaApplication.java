package com.amazon.aria;

import android.content.Context;

import device.Device;

/**
 * The app as Robolectric creates it for every test and the start (a test application named after
 * the manifest's): AriaApplication on the device, whose services are put in place before it starts.
 */
public class TestAriaApplication extends AriaApplication {
    @Override
    protected void attachBaseContext(Context base) {
        Device.install();
        Device.quiesce();
        super.attachBaseContext(base);
    }
}
