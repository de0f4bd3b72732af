// Stand-in for androidx.core's ActivityRecreator internals that the app's merged code names:
// LifecycleCheckCallbacks (a, the activity being recreated) and the ActivityThread methods d
// (performStopActivity with a reason) and e (without), found by reflection, null where absent.
package androidx.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.Method;

public final class ActivityRecreator {
    public static final Method d = stopMethod(IBinder.class, boolean.class, String.class);
    public static final Method e = stopMethod(IBinder.class, boolean.class);

    private ActivityRecreator() {
    }

    private static Method stopMethod(Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Watches the activity lifecycle while an activity is recreated. */
    public static final class LifecycleCheckCallbacks implements Application.ActivityLifecycleCallbacks {
        /** The activity being recreated. */
        public Object a;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
