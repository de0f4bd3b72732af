package com.amazon.aria.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Retrieves Device Specific properties, such as
 * serial number, system properties and other device specific features.
 */
public final class DeviceProperties {

    /**
     * Lazily filled caches. Null means not fetched yet. They are public, so other classes read and
     * fill them directly. An empty value, once stored, is never fetched again.
     */
    public static String buildConfiguration;
    public static String productConfigType;
    public static String serialNumber;
    public static Boolean fireTvFeature;

    private DeviceProperties() {
        // private constructor
    }

    /**
     * Retrieves the device serial number.
     *
     * @return the device serial number, or an empty string if unavailable.
     */
    public static String getSerial() {
        if (serialNumber == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A SecurityException leaves the cache null, so the next call tries again.
                try {
                    serialNumber = Build.getSerial();
                } catch (SecurityException e) {
                    Log.e("b", "Permission denied unexpectedly ", e);
                }
            } else {
                serialNumber = getSystemProperty("ro.boot.serialno");
            }
        }
        // Never returns null. It returns an empty string when no serial could be read.
        return serialNumber == null ? "" : serialNumber;
    }

    /**
     * Retrieves the product configuration type ro.product.config.type
     *
     * @return the product configuration type
     */
    public static String getConfigType() {
        if (productConfigType == null) {
            productConfigType = getSystemProperty("ro.product.config.type");
        }

        return productConfigType != null ? productConfigType : "";
    }

    /**
     * Retrieves a system property, falling back to the Java system properties.
     *
     * @param key the property key
     */
    public static String getSystemProperty(String key) {
        // Reached through reflection. A lookup failure or an empty value falls back to the Java
        // system property, which may be null.
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(c, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            Log.e("b", "Couldn't fetch setting", e);
        }

        return System.getProperty(key);
    }

    /**
     * Checks whether the device is a tv.
     *
     * @return {@code true} if the device is a tv, {@code false} if it is something else.
     */
    public static boolean isTvDevice(Context context) {
        if (buildConfiguration == null) {
            buildConfiguration = DeviceProperties.getSystemProperty("ro.build.configuration");
        }

        // A missing or empty configuration falls back to the package manager feature check. That
        // result is cached after the first query.
        if (TextUtils.isEmpty(buildConfiguration)) {
            if (fireTvFeature == null) {
                fireTvFeature = context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
            }

            return fireTvFeature;
        }

        // Any other non-empty configuration, in any letter case, means not a tv.
        return "tv".equalsIgnoreCase(buildConfiguration);
    }
}
