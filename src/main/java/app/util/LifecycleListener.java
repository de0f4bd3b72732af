/*
 * Forwards a lifecycle callback only when the activity is the one the client's listener refers to
 * weakly, and acts only on resume, pause and destroy. After destroy it drops the client and
 * unregisters itself, so it stops firing.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import timeout2.TimeoutClient;

/**
 * Passes the lifecycle of the activity that owns a TimeoutClient to it: paused stops the timer,
 * resumed starts it again, destroyed releases the client.
 */
public final class LifecycleListener implements Application.ActivityLifecycleCallbacks {
    public TimeoutClient client;

    private boolean owns(Activity activity) {
        // Compares identity through the weak delegate. Once that activity is collected, get()
        // returns null, no activity matches, and every callback does nothing.
        return client != null && client.listener != null && ((WeakReference) client.listener.delegate).get() == activity;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (owns(activity)) {
            client.scheduleTimeout();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (owns(activity)) {
            client.onPause();
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (owns(activity)) {
            client.onDestroy();
            // Clearing the client first makes owns false for any callback still delivered.
            // Unregistering then releases this listener from the application.
            client = null;
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
