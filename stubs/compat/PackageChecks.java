// Stand-in for the vendor's device-metrics SDK: whether the system metrics service is installed.
package compat;

import android.content.Intent;
import android.content.pm.PackageManager;

public final class PackageChecks {
    public static final String SERVICE_ACTION = "com.amazon.minerva.SYSTEM_METRICS_SERVICE";

    private PackageChecks() {
    }

    public static boolean hasMinervaService(PackageManager packageManager) {
        return packageManager.resolveService(new Intent(SERVICE_ACTION), 0) != null;
    }
}
