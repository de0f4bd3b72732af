/*
 * Runs an inactivity timeout both locally, by posting a runnable delayed by the policy's seconds,
 * and remotely, through a bound timeout service. onBind resolves the binder and registers this
 * client by uuid with its callback holder and start time, then reschedules unless paused.
 * scheduleTimeout is the shared path reached from setConfig, onUpdate and onBind, and it restarts
 * the local delay and the remote start time together. onPause cancels the local runnable and marks
 * the client suspended. onUnbind and onDestroy dismiss the remote timeout, and onDestroy also
 * stops the handler thread and clears references.
 */
package timeout2;

import binding.AppComponent;

import app.ecs.TimeoutPolicy;

import amazon.speech.simclient.common.TimePoint.SystemClockWrapper;

import app.task.DispatchRunnable;

import sampling.AriaCallbackHandler;

import timeout.TimeoutService;
import timeout.TimeoutServiceProxy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.J_2;

import java.util.Objects;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TimeoutClient extends AppComponent {
    public static final int DEFAULT_STATE = 0;
    /**
     * clock, stopped and suspended are dereferenced without null checks, so they must be assigned
     * before onBind, onPause or scheduleTimeout runs.
     */
    public TimeoutService timeoutService;
    public SystemClockWrapper clock;
    /**
     * Elapsed-realtime time of the latest timeout start; 0 means it has never started.
     */
    public long startedAt;
    public AtomicBoolean stopped;
    public Handler handler;
    public DispatchRunnable timeoutRunnable;
    public HandlerThread handlerThread;
    public ParcelUuid uuid;
    public TimeoutCallbackHolder callbackHolder;
    public AtomicBoolean suspended;
    public AriaCallbackHandler listener;
    /**
     * Cleared after a SecurityException, so later updates stop attempting the broadcast.
     */
    public boolean ttsPermitted;

    public TimeoutClient(final TimeoutPolicy defaultPolicy) {
        super(defaultPolicy);
    }

    @Override
    public void onBind(IBinder service) {
        TimeoutService boundService;
        if (service == null) {
            boundService = null;
        } else {
            // Use the in-process implementation if there is one, else wrap the remote binder
            IInterface local = service.queryLocalInterface("com.amazon.alexa.timeoutclient.ITimeoutService");
            if (local instanceof TimeoutService) {
                boundService = (TimeoutService) local;
            } else {
                TimeoutServiceProxy proxy = new TimeoutServiceProxy();
                proxy.remote = service;
                boundService = proxy;
            }
        }
        this.timeoutService = boundService;
        // Keeps an earlier start time, so registration reports when the timeout actually began;
        // only the first bind samples the clock.
        if (startedAt == 0L) {
            startedAt = clock.elapsedRealtime();
        }
        if (timeoutService != null) {
            try {
                timeoutService.registerClient(uuid, callbackHolder, (TimeoutPolicy) config, startedAt);
            } catch (RemoteException e) {
                Log.e("c", "Registering to the TimeoutService failed.");
            }
        }
        // While paused, binding only registers. The timeout resumes when a later config or update
        // reaches scheduleTimeout.
        if (!suspended.get()) {
            setConfig((TimeoutPolicy) config);
        }
    }

    @Override
    public void onUnbind() {
        if (handler != null) {
            // Only the timeout runnable is removed, so the handler stays usable for a later bind.
            handler.removeCallbacks(timeoutRunnable);
        }
        if (timeoutService != null) {
            try {
                timeoutService.dismissTimeout(uuid);
            } catch (RemoteException e) {
                Log.e("c", "Could not contact the TimeoutService to let it know that this client is being unbound.");
            }
            timeoutService = null;
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message, not just the timeout
            // runnable, because the thread is about to quit.
            handler.removeCallbacksAndMessages(null);
        }
        if (timeoutService != null) {
            try {
                timeoutService.dismissTimeout(uuid);
            } catch (RemoteException e) {
                Log.e("c", "Could not contact the TimeoutService to let it know that this client is being destroyed.");
            }
            timeoutService = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        // With clock, uuid and handler cleared, this instance cannot be rescheduled after destroy.
        listener = null;
        handler = null;
        callbackHolder = null;
        uuid = null;
        timeoutRunnable = null;
        clock = null;
    }

    @Override
    public void onPause() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        suspended.set(true);
    }

    @Override
    public void onUpdate(final Context context, final int updateType) {
        // For J_2.d results 1 and 2, a broadcast is attempted first. Every result then falls
        // through to scheduleTimeout.
        switch (J_2.d(updateType)) {
            case 1:
            case 2:
                if (context != null && ttsPermitted) {
                    Intent intent = new Intent("amazon.intent.action.TOUCH_EVENT");
                    intent.putExtra("from_timeout_client", true);
                    try {
                        // The permission argument limits delivery to receivers that hold that
                        // permission.
                        context.sendBroadcast(intent, "amazon.speech.permission.SEND_DATA_TO_ALEXA");
                    } catch (SecurityException e) {
                        Log.w("c", "This application does not have permission to cancel TTS.", e);
                        ttsPermitted = false;
                    }
                }
                if (context == null) {
                    Log.wtf("c", "Context was null, cannot cancel TTS.");
                }
                // fall through: the timeout is rescheduled for every update
            default:
                scheduleTimeout();
        }
    }

    @Override
    public void onRefresh() {
        if (timeoutService != null) {
            try {
                // Only the remote timer is reset; the local handler delay is left as it is.
                timeoutService.resetTimeout(uuid);
            } catch (RemoteException e) {
                Log.e("c", "TimeoutService stack refresh failed", e);
            }
        }
    }

    @Override
    public void setConfig(final TimeoutPolicy config) {
        Objects.toString(config);
        this.config = config;
        scheduleTimeout();
    }

    public void sendEvent(final String event) {
        // With no bound service, the label is dropped silently.
        if (timeoutService != null) {
            // Only the empty string is rejected; null passes through, because "".equals(null) is
            // false.
            if ("".equals(event)) {
                Log.e("c", "Event cannot be empty");
                return;
            }
            try {
                timeoutService.setClientLabel(uuid, event);
            } catch (RemoteException e) {
                Log.e("c", "TimeoutService lifecycle callback failed", e);
            }
        }
    }

    public void scheduleTimeout() {
        // Once stopped, nothing is scheduled, though setConfig has still stored the new policy.
        if (stopped.get()) return;
        // Clearing suspended lets a later onBind re-apply the config.
        suspended.set(false);
        if (handler != null) {
            // Removing before posting keeps at most one pending timeout. For example, a policy of
            // 30 seconds posts the runnable 30000 ms later.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, TimeUnit.SECONDS.toMillis(((TimeoutPolicy) config).seconds));
        }
        // Updated even with no bound service, so the next registration uses this start time.
        startedAt = clock.elapsedRealtime();
        if (timeoutService != null) {
            try {
                timeoutService.startTimeout(uuid, (TimeoutPolicy) config, startedAt);
            } catch (RemoteException e) {
                Log.e("c", "TimeoutService setTimeout update failed", e);
            }
        }
    }
}
