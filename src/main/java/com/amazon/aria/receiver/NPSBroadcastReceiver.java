/*
 * Applies a timeout broadcast to the controllers held by this instance. It stores the "timeOut"
 * extra in the shared configuration and reads it back. A usable value goes to the timeout
 * controller in milliseconds. The screen lock is acquired only when the value is -1.
 */
package com.amazon.aria.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.aria.AriaGlobals;
import com.amazon.aria.controller.ScreenLockController;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.dagger.component.ApplicationComponent;

import java.util.concurrent.TimeUnit;

public class NPSBroadcastReceiver extends BaseNPSBroadcastReceiver {
    private static final String TAG = "NPSBroadcastReceiver";
    /**
     * Public and not set in this class; when either controller is null, its step is skipped with a
     * log.
     */
    public ScreenLockController screenLockController;
    public TimeoutController timeoutController;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive");
        if (context == null || intent == null) {
            Log.w(TAG, "Intent or context is null. Cannot process broadcast.");
            return;
        }
        applyTimeoutFromIntent(intent);
        int timeout = ((ApplicationComponent) AriaGlobals.INSTANCE.component)
                .getCsmConfig().counter;
        // The counter was just written from the intent, so a missing extra reads as 0 and only
        // logs. A value of -1 is still passed on, as -1000 ms.
        if (timeout == 0 || this.timeoutController == null) {
            Log.e(TAG, "Invalid timeout value " + timeout);
        } else {
            // Seconds become milliseconds, so 45 sets 45000.
            this.timeoutController.setTimeout(TimeUnit.SECONDS.toMillis((long) timeout));
            Log.i(
                    TAG,
                    String.format(
                            "Timeout set as: %d",
                            Integer.valueOf(timeout)));
        }
        // The lock is acquired only for -1 with a controller present; every other value logs the
        // warning.
        if (timeout != -1 || this.screenLockController == null) {
            Log.w(TAG, "Screen lock was not aquired");
        } else {
            this.screenLockController.acquireScreenLock();
        }
    }
}
