/*
 * Builds a time-sequence client from the application context and checks, once at construction,
 * whether the app holds the emit permission. The result is kept in a final field, and a warning is
 * logged when it is missing, so callers can consult hasPermission before emitting.
 */
package com.amazon.aria.metric.tsb;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;

/** Wrapper around time_sequence_builder service provided by amazon. */
public final class TsbEmitter {
    private static final String TAG = "TSBEmitter";

    private static final String APP_NAME = "Aria";
    private static final String EMIT_TSB_PERMISSION = "com.amazon.timesequencebuilder.EMIT_TSB_ENTRIES";

    public final String appName;
    public final TimeSequenceBuilderClient client;
    public final boolean hasPermission;

    public TsbEmitter(Context context) {
        TimeSequenceBuilderClient localClient = new TimeSequenceBuilderClient(context.getApplicationContext());
        Context appContext = context.getApplicationContext();
        appName = APP_NAME;
        client = localClient;
        // The result is compared with PERMISSION_GRANTED, so any other result, including a denial,
        // leaves hasPermission false.
        boolean permissionGranted = appContext.getPackageManager().checkPermission(EMIT_TSB_PERMISSION, appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;

        hasPermission = permissionGranted;
        if (!hasPermission) {
            Log.w(TAG, "TSB emission permission not granted; entries will be dropped");
        }
    }

}
