package app.binding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;

import java.lang.ref.WeakReference;

/**
 * First binding attempt of TimeoutServiceConnection: a service that answers the timeout service
 * interface, wherever it is installed.
 */
public final class ServiceBinder {
    public static final ComponentName FALLBACK_COMPONENT = new ComponentName("com.amazon.alexa.timeoutmanager", "com.amazon.alexa.timeoutmanager.TimeoutService");

    public WeakReference contextRef;
    public ComponentName component;

    /**
     * The service that answers the interface action, or null when none is installed.
     */
    public final ComponentName resolve() {
        Context context = (Context) contextRef.get();
        if (context == null) {
            return null;
        }
        ResolveInfo info = context.getPackageManager().resolveService(new Intent("com.amazon.alexa.timeoutclient.ITimeoutService"), 0);
        if (info == null || info.serviceInfo == null) {
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /**
     * Returns the component when the bind was started, else null.
     */
    public final ComponentName connect(ComponentName target, ServiceConnection connection) {
        Context context = (Context) contextRef.get();
        if (context == null || target == null) {
            return null;
        }
        return context.bindService(new Intent().setComponent(target), connection, Context.BIND_AUTO_CREATE) ? target : null;
    }
}
