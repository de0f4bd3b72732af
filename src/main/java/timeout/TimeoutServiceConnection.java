/*
 * Binds an activity to a timeout service and forwards timeout events to a client created for
 * whichever component connects. The constructor stores a weak context, the policy and the service
 * component, then binds at once. Binding tries the service binder first, then the primary
 * component, the fallback component and the ECS component, and retries up to three times 10
 * seconds apart. On connection a client is built once, then attachBinder hands it the binder,
 * clears retry state and registers a lifecycle listener once. sendTimeoutEvent drops repeats of
 * the same event that arrive within one second.
 */
package timeout;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import amazon.speech.simclient.common.TimePoint.SystemClockWrapper;

import app.binding.ServiceBinder;
import app.ecs.TimeoutPolicy;
import app.task.DispatchRunnable;
import app.util.LifecycleListener;

import binding.AppComponent;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import sampling.AriaCallbackHandler;

import timeout2.EcsServiceClient;
import timeout2.TimeoutCallbackHolder;
import timeout2.TimeoutClient;

public final class TimeoutServiceConnection implements ServiceConnection {
    /**
     * A repeat of the last event type is dropped unless this many milliseconds (1000) have passed.
     */
    public static final long MIN_EVENT_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);

    public static final ComponentName ECS_SERVICE_COMPONENT = new ComponentName("com.amazon.knight.ecs", "com.amazon.knight.ecs.ECService");

    /**
     * Wait of 10000 ms between bind retries.
     */
    public static final long BIND_RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(10);

    /**
     * The client built on first connection; it is null until then, and events sent in the meantime
     * are dropped.
     */
    public AppComponent serviceManager;
    /**
     * 0 means no event has been forwarded yet.
     */
    public int lastEventType;

    public final ComponentName timeoutServiceComponent;

    public final AriaCallbackHandler callbackHandler;

    public final ServiceBinder serviceBinder;

    public final Handler handler;

    public final SystemClockWrapper clock;
    public TimeoutPolicy timeoutPolicy;
    /**
     * Weak so the connection does not keep the activity alive; each use reads it again and may get
     * null.
     */
    public WeakReference contextRef;
    /**
     * Once true, a disconnect triggers a fresh bind.
     */
    public boolean isBound;
    public long lastEventTime = 0;
    /**
     * Counts scheduled retries; reset to 0 when a binder attaches.
     */
    public int bindAttempts = 0;
    /**
     * Posted after a failed bind and removed once a binder attaches.
     */
    public final DispatchRunnable retryBindRunnable = new DispatchRunnable(this, 13);
    /**
     * Ensures the lifecycle listener is registered on the application at most once.
     */
    private LifecycleListener registeredLifecycleListener;

    public final synchronized void bindToTimeoutServices() {
        Log.i("g", "Bind to timeout services");
        Context context = (Context) this.contextRef.get();
        if (context == null) {
            Log.wtf("g", "Null context, not able to attempt binding.");
            return;
        }
        ServiceBinder serviceBinder = this.serviceBinder;
        // A non-null result from connect counts as bound, so the intents below are tried only if
        // it fails.
        boolean bound = serviceBinder.connect(serviceBinder.resolve(), this) != null;
        Intent intent = new Intent().setComponent(this.timeoutServiceComponent);
        // Each fallback is tried only while nothing is bound and the package manager resolves at
        // least one service for it; flag 1 is BIND_AUTO_CREATE.
        if (!bound && context.getPackageManager().queryIntentServices(intent, 0).size() > 0) {
            bound = context.bindService(intent, this, 1);
        }
        // setComponent changes and returns the same Intent, so one object is retargeted at each
        // component in turn.
        Intent fallbackIntent = intent.setComponent(ServiceBinder.FALLBACK_COMPONENT);
        if (!bound && context.getPackageManager().queryIntentServices(fallbackIntent, 0).size() > 0) {
            bound = context.bindService(fallbackIntent, this, 1);
        }
        Intent ecsIntent = fallbackIntent.setComponent(ECS_SERVICE_COMPONENT);
        if (!bound && context.getPackageManager().queryIntentServices(ecsIntent, 0).size() > 0) {
            bound = context.bindService(ecsIntent, this, 1);
        }
        if (!bound) {
            boolean retrying = false;
            Handler handler = this.handler;
            // Attempts 0, 1 and 2 schedule a retry and the fourth failure gives up; removing first
            // keeps at most one retry pending.
            if (handler != null && this.bindAttempts < 3) {
                DispatchRunnable retryBindRunnable = this.retryBindRunnable;
                handler.removeCallbacks(retryBindRunnable);
                handler.postDelayed(retryBindRunnable, BIND_RETRY_DELAY_MS);
                retrying = true;
            }
            if (retrying) {
                Log.w("g", "bindService() Failed to bind to a timeout service, retrying.");
                this.bindAttempts++;
            } else {
                Log.e("g", "bindService() Failed to bind multiple times, abandoning efforts.");
            }
        }
    }

    /**
     * Requires a client. It passes the binder on, marks the connection bound and clears retry
     * state. For a TimeoutClient the context must be an Activity, otherwise the method logs and
     * returns without registering the lifecycle listener.
     */
    public final void attachBinder(IBinder iBinder) {
        AppComponent serviceManager = this.serviceManager;
        if (serviceManager == null) {
            Log.wtf("g", "The service manager is null and cannot be bound.");
            return;
        }
        serviceManager.onBind(iBinder);
        this.isBound = true;
        this.bindAttempts = 0;
        this.handler.removeCallbacks(this.retryBindRunnable);
        Context context = (Context) this.contextRef.get();
        AppComponent currentManager = this.serviceManager;
        if (currentManager instanceof TimeoutClient) {
            LifecycleListener lifecycleListener = new LifecycleListener();
            lifecycleListener.client = (TimeoutClient) currentManager;
            Activity activity;
            try {
                // Casting a null reference succeeds, so a collected activity is caught by the null
                // check below.
                activity = (Activity) context;
            } catch (ClassCastException e) {
                Log.e("g", "Failed to get activity from context", e);
                return;
            }
            if (activity == null) {
                Log.e("g", "Cannot get client app from null activity.");
                return;
            }
            Application application = activity.getApplication();
            if (application == null) {
                Log.e("g", "Cannot register lifecycle callbacks on a null application.");
            } else if (this.registeredLifecycleListener == null) {
                application.registerActivityLifecycleCallbacks(lifecycleListener);
                this.registeredLifecycleListener = lifecycleListener;
            }
        }
    }

    /**
     * Forwards when nothing has been sent, the type changed, or at least 1000 ms have passed. Type
     * 2 at 0 ms is sent, at 400 ms dropped, at 1200 ms sent, while type 3 at 500 ms is sent.
     * Dropped events leave the timestamp alone, and elapsedRealtime is unaffected by wall-clock
     * changes.
     */
    public final synchronized void sendTimeoutEvent(int eventType) {
        if (this.serviceManager != null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int previousEventType = this.lastEventType;
            // The same event is only forwarded again once the minimum interval has passed
            if (previousEventType == 0 || previousEventType != eventType || elapsedRealtime - this.lastEventTime >= MIN_EVENT_INTERVAL_MS) {
                this.lastEventTime = elapsedRealtime;
                this.lastEventType = eventType;
                this.serviceManager.onUpdate((Context) this.contextRef.get(), eventType);
            }
        }
    }

    /**
     * A null policy becomes DEFAULT. When flag bit 8 is set, a warning is logged unless this app's
     * package owns the resolved home activity, and the policy is stored either way.
     */
    public final void setTimeoutPolicy(TimeoutPolicy timeoutPolicy) {
        boolean isLauncher;
        if (timeoutPolicy == null) {
            Log.i("g", "Timeout policies can't be set to null, setting policy to default.");
            this.timeoutPolicy = TimeoutPolicy.DEFAULT;
            return;
        }
        if ((timeoutPolicy.flags & 8) != 0) {
            Context context = (Context) this.contextRef.get();
            boolean isHomeApp = false;
            if (context != null) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                ComponentName resolveActivity = intent.resolveActivity(context.getPackageManager());
                if (resolveActivity != null) {
                    isLauncher = context.getPackageName().equals(resolveActivity.getPackageName());
                    isHomeApp = isLauncher;
                }
            }
            if (!isHomeApp) {
                Log.w("g", "Non-launcher process attempted to register as ambient home, this is expected on MMSDK devices only");
            }
        }
        timeoutPolicy.toString();
        this.timeoutPolicy = timeoutPolicy;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.i("g", "onServiceConnected()");
        if (this.serviceManager != null) {
            attachBinder(iBinder);
            return;
        }
        if (ECS_SERVICE_COMPONENT.equals(componentName)) {
            this.serviceManager = new EcsServiceClient(this.timeoutPolicy);
        }
        if (this.timeoutServiceComponent.equals(componentName) || ServiceBinder.FALLBACK_COMPONENT.equals(componentName) || this.timeoutServiceComponent.getClassName().equals(componentName.getClassName())) {
            TimeoutPolicy timeoutPolicy = this.timeoutPolicy;
            HandlerThread handlerThread = new HandlerThread("TimeoutServiceConnectionManagerTimer", 10);
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            Pair pair = new Pair(handler, handlerThread);
            SystemClockWrapper clockWrapper = new SystemClockWrapper();
            TimeoutClient timeoutClient = new TimeoutClient(timeoutPolicy);
            // The new client starts not stopped or suspended, with a random id, and reports to
            // this connection's callback handler.
            timeoutClient.ttsPermitted = true;
            timeoutClient.startedAt = 0;
            timeoutClient.stopped = new AtomicBoolean(false);
            timeoutClient.suspended = new AtomicBoolean(false);
            timeoutClient.callbackHolder = new TimeoutCallbackHolder(timeoutClient);
            timeoutClient.listener = this.callbackHandler;
            timeoutClient.uuid = new ParcelUuid(UUID.randomUUID());
            timeoutClient.handler = (Handler) pair.first;
            timeoutClient.handlerThread = (HandlerThread) pair.second;
            timeoutClient.timeoutRunnable = new DispatchRunnable(timeoutClient, 14);
            timeoutClient.clock = clockWrapper;
            this.serviceManager = timeoutClient;
        }
        attachBinder(iBinder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        Log.i("g", "onServiceDisconnected()");
        AppComponent serviceManager = this.serviceManager;
        if (serviceManager != null) {
            serviceManager.onUnbind();
        }
        if (this.isBound) {
            bindToTimeoutServices();
        }
    }

    /**
     * A null or empty package name means the activity's own package hosts the timeout service. new
     * Handler() takes the calling thread's Looper, so this must run on a looper thread.
     */
    public TimeoutServiceConnection(Activity activity, TimeoutPolicy timeoutPolicy, String packageName) {
        AriaCallbackHandler ariaCallbackHandler = new AriaCallbackHandler(25);
        ariaCallbackHandler.delegate = new WeakReference<>(activity);
        this.contextRef = new WeakReference<>(activity);
        // Must follow the contextRef assignment, since checking the home activity reads the
        // context.
        setTimeoutPolicy(timeoutPolicy);
        String servicePackage = packageName == null || "".equals(packageName) ? activity.getPackageName() : packageName;
        ComponentName componentName = new ComponentName(servicePackage, "com.amazon.alexa.timeoutmanager.TimeoutService");
        this.timeoutServiceComponent = componentName;
        this.callbackHandler = ariaCallbackHandler;
        this.clock = new SystemClockWrapper();
        this.handler = new Handler();
        ServiceBinder binder = new ServiceBinder();
        binder.contextRef = this.contextRef;
        binder.component = componentName;
        this.serviceBinder = binder;
        // Runs last because binding uses serviceBinder, handler and contextRef, which must already
        // be assigned.
        bindToTimeoutServices();
    }
}
