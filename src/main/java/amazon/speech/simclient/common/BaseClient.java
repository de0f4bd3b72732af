package amazon.speech.simclient.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the clients of the device's services. It binds to the service that the bind intent and
 * permission name, and {@link #getService()} hands back a proxy of the service interface: until
 * the service is bound, calls that return nothing wait in a queue and run in order once it binds,
 * and calls that return a value throw {@link ReturnValueMethodInvocationException}. Once bound,
 * calls go straight to the service; a failure inside a call (the service died mid-call) reaches
 * the caller as an {@link java.lang.reflect.UndeclaredThrowableException}.
 *
 * @param <T> the service interface
 */
public abstract class BaseClient<T extends IInterface> {
    private static final String TAG = "SPCH-BaseClient";

    /**
     * Thrown by a value-returning call on {@link #getService()} while the service is not bound.
     */
    public static class ReturnValueMethodInvocationException extends RuntimeException {
        public ReturnValueMethodInvocationException(String methodName) {
            super("Service is not connected, " + methodName + " can't return a value");
        }
    }

    /**
     * The connection to the service; subclasses turn the service's binder into its interface.
     */
    public abstract class BaseClientServiceConnection implements ServiceConnection {
        public abstract T convertIBinderToService(IBinder service);

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            onConnected(convertIBinderToService(binder));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mConnectionManager.notifyDisconnected();
        }
    }

    private final Context mContext;
    private final ServiceConnectionManager mConnectionManager;
    private final BaseClientServiceConnection mConnection;
    private final T mServiceProxy;
    /** Calls made before the service was bound, in order; guards mService too. */
    private final List<Pair<Method, Object[]>> mPendingCalls = new ArrayList<>();
    private volatile T mService;
    private boolean mBound;

    protected BaseClient(Class<T> serviceClass, Context context, Intent bindIntent,
            String permission, ServiceConnectionManager connectionManager) {
        mContext = context;
        mConnectionManager = connectionManager;
        mServiceProxy = serviceClass.cast(Proxy.newProxyInstance(serviceClass.getClassLoader(),
                new Class<?>[] {serviceClass}, (proxy, method, args) -> invoke(method, args)));
        mConnection = createServiceConnection();
        final ComponentName service = findService(context, bindIntent, permission);
        if (service == null) {
            Log.e(TAG, "No service for " + bindIntent.getAction() + " guarded by " + permission);
        } else {
            mBound = connectionManager.connect(context, new Intent(bindIntent).setComponent(service),
                    mConnection);
            if (!mBound) {
                Log.e(TAG, "Unable to bind " + service);
            }
        }
    }

    /**
     * @return true when a service answers {@code intent} and requires {@code permission} of the
     *         apps that bind to it
     */
    public static boolean serviceExists(Context context, Intent intent, String permission) {
        return findService(context, intent, permission) != null;
    }

    private static ComponentName findService(Context context, Intent intent, String permission) {
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            if (permission.equals(info.serviceInfo.permission)) {
                return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
        }
        return null;
    }

    public abstract BaseClientServiceConnection createServiceConnection();

    public T getService() {
        return mServiceProxy;
    }

    public ServiceConnectionManager getServiceConnectionManager() {
        return mConnectionManager;
    }

    public boolean isRealServiceConnected() {
        final T service = mService;
        return service != null && service.asBinder().isBinderAlive();
    }

    /**
     * Unbinds from the service and drops the calls still waiting for it.
     */
    public synchronized void teardown() {
        synchronized (mPendingCalls) {
            mPendingCalls.clear();
            mService = null;
        }
        if (mBound) {
            mBound = false;
            mConnectionManager.disconnect(mContext, mConnection);
        }
        mConnectionManager.notifyDisconnected();
    }

    private Object invoke(Method method, Object[] args) throws IllegalAccessException,
            InvocationTargetException {
        final T service;
        synchronized (mPendingCalls) {
            service = mService;
            if (service == null) {
                if (method.getReturnType() != void.class) {
                    throw new ReturnValueMethodInvocationException(method.getName());
                }
                mPendingCalls.add(new Pair<>(method, args));
                return null;
            }
        }
        // The interface doesn't declare InvocationTargetException, so the proxy hands a failure
        // inside the call to the caller wrapped in an UndeclaredThrowableException.
        return method.invoke(service, args);
    }

    private void onConnected(T service) {
        synchronized (mPendingCalls) {
            for (Pair<Method, Object[]> call : mPendingCalls) {
                try {
                    call.first.invoke(service, call.second);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Log.e(TAG, "Queued call " + call.first.getName() + " failed", e);
                }
            }
            mPendingCalls.clear();
            mService = service;
        }
        mConnectionManager.notifyConnected();
    }
}
