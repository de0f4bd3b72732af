// Stand-in for the support library's notification-channel and foreground-service helpers (renamed).
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class TelemetryArgs {
    private TelemetryArgs() {
    }

    /** Notification channels exist from API 26; callers check the level before creating one. */
    public static void prepareChannel() {
        if (Build.VERSION.SDK_INT < 26) {
            throw new IllegalStateException("Notification channels need API 26");
        }
    }

    /** A channel named by its id, at low importance. */
    public static NotificationChannel createChannel(String id) {
        return new NotificationChannel(id, id, NotificationManager.IMPORTANCE_LOW);
    }

    /** Starts the service in the foreground from API 26, as a plain service before. */
    public static void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
