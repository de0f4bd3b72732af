/*
 * Keeps the screen awake by setting or clearing FLAG_KEEP_SCREEN_ON on the window of an activity
 * held through a weak reference, so the controller does not keep the activity alive. If the
 * activity has been collected, both calls log an error and return.
 */
package com.amazon.aria.controller.impl;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

import com.amazon.aria.controller.ScreenLockController;

import java.lang.ref.WeakReference;

/**
 * {@link ScreenLockController}
 */
public final class ScreenLockControllerImpl implements ScreenLockController {

    private static final String TAG = "b";

    /**
     * This field must be assigned before either call, because a null field throws, while a cleared
     * reference is handled.
     */
    public WeakReference activityRef;

    @Override
    public final void acquireScreenLock() {
        final Activity activity = (Activity)activityRef.get();
        Log.i(TAG, "acquireScreenLock");
        if (activity == null) {
            Log.e(TAG, "Window not set, cannot acquire screen lock.");
            return;
        }

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void releaseScreenLock() {
        final Activity activity = (Activity)activityRef.get();
        Log.i(TAG, "releaseScreenLock");
        if (activity == null) {
            Log.e(TAG, "Window not set, cannot release screen lock.");
            return;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
