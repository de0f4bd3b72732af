package com.amazon.aria.device;

import android.os.Build;

/**
 * Determines the window type to use for overlay windows on this device.
 */
public class DeviceCodeResolver {

    /**
     * Determines the overlay window type for this device.
     * @return the window type for this device.
     */
    public static int getDeviceCode() {
        // API 26 and later get one fixed type whatever the build configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return 2038;
        } else {
            if (DeviceProperties.buildConfiguration == null) {
                DeviceProperties.buildConfiguration = DeviceProperties.getSystemProperty("ro.build.configuration");
            }

            // Below API 26, "knightfamily" and "tablet" configurations get 2003. Any other value,
            // including a missing one, gets 2006.
            if (!"knightfamily".equalsIgnoreCase(DeviceProperties.buildConfiguration)) {
                if (DeviceProperties.buildConfiguration == null) {
                    DeviceProperties.buildConfiguration = DeviceProperties.getSystemProperty("ro.build.configuration");
                }

                if (!"tablet".equalsIgnoreCase(DeviceProperties.buildConfiguration)) {
                    return 2006;
                }
            }

            return 2003;
        }
    }
}
