/*
 * Answers whether the current device declares particular platform features, each time by asking
 * the PackageManager captured at construction about one fixed feature name. Every query is a
 * direct hasSystemFeature lookup except the HDMI check, which also depends on the OS level.
 */
package amazon.speech.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Processes available feature information for the current device.
 */

public class DeviceFeatureUtil {
    public static final String TAG = DebugUtil.getTag(DebugUtil.Module.SIM, DeviceFeatureUtil.class);

    /**
     * Taken from the context once in the constructor and reused by every check; the context itself
     * is not kept.
     */
    private final PackageManager mPackageManager;

    private static final String SICS_SYSTEM_FEATURE = "com.fireos.sdk.sics";
    private static final String OTA_CONTRACTS_FEATURE_ID = "com.fireos.sdk.ota_contracts";
    private static final String HDMI_SERVICE = "com.fireos.sdk.amazon_hdmi_service";
    private static final String AMAZON_WINDOW_MANAGER = "com.fireos.sdk.amazon_window_manager";
    private static final String MEDIA_CODEC_LOGGER_SYSTEM_FEATURE = "com.fireos.sdk.amazon_media_codec_logger";
    private static final String AMAZON_ACTIVITY_MANAGER = "com.fireos.sdk.amazon_activity_manager";
    private static final String AMAZON_INPUT_MANAGER = "com.fireos.sdk.amazon_input_manager";


    public DeviceFeatureUtil(Context context) {
        mPackageManager = context.getPackageManager();
    }

    public boolean isAmazonActivityManagerAvailable() {
        return mPackageManager.hasSystemFeature(AMAZON_ACTIVITY_MANAGER);
    }

    public boolean isAmazonInputManagerAvailable() {
        return mPackageManager.hasSystemFeature(AMAZON_INPUT_MANAGER);
    }

    public boolean isAmazonWindowManagerAvailable() {
        return mPackageManager.hasSystemFeature(AMAZON_WINDOW_MANAGER);
    }

    public boolean isHdmiServiceAvailable() {
        boolean isAvailable = true;
        // On SDK 30 and below the answer comes from the declared feature; above 30 the method
        // returns true without asking the PackageManager. For example, SDK 29 queries the feature,
        // while SDK 31 returns true.
        if (Build.VERSION.SDK_INT <= 30) {  // Android R
            isAvailable = mPackageManager.hasSystemFeature(HDMI_SERVICE);
        }
        return isAvailable;
    }

    public boolean isMediaCodecLoggerAvailable() {
        return mPackageManager.hasSystemFeature(MEDIA_CODEC_LOGGER_SYSTEM_FEATURE);
    }

    public boolean isOTAContractsAvailable() {
        return mPackageManager.hasSystemFeature(OTA_CONTRACTS_FEATURE_ID);
    }

    public boolean isSicsAvailable() {
        return mPackageManager.hasSystemFeature(SICS_SYSTEM_FEATURE);
    }

}
