// Stand-in for the vendor's device-metrics SDK: which platform the app runs on.
package platform;

import android.os.Build;

public final class PlatformInfo {
    public final boolean isFireOs;

    private PlatformInfo(boolean isFireOs) {
        this.isFireOs = isFireOs;
    }

    public static PlatformInfo get() {
        return new PlatformInfo("Amazon".equalsIgnoreCase(Build.MANUFACTURER));
    }
}
