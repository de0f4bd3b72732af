package com.amazon.aria.conversationalstate;

import android.content.Context;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.amazon.apl.payload.TimeoutType;
import com.amazon.aria.controller.ScreenLockController;
import com.amazon.aria.controller.TimeoutController;

import app.ecs.TimeoutPolicy;

import binding.AppComponent;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import timeout.TimeoutServiceConnection;

/**
 * The full-screen activity's countdown, kept by the device's timeout service through the
 * connection: the policy follows the document's timeout type (SHORT 30 s, TRANSIENT 10 s, LONG
 * without end) or the time set, touches and keys restart it, and when it runs out the service's
 * client finishes the activity.
 */
public final class ActivityTimeoutController implements TimeoutController {
    public TimeoutServiceConnection serviceConnection;
    public WeakReference<Context> contextReference;
    public TimeoutPolicy timeoutPolicy;
    public TimeoutType timeoutType;
    public ScreenLockController screenLockController;

    /** Hands the policy to the connection and, once bound, to the client that keeps the timer. */
    public void applyPolicy(TimeoutPolicy policy) {
        timeoutPolicy = policy;
        serviceConnection.setTimeoutPolicy(policy);
        AppComponent client = serviceConnection.serviceManager;
        if (client != null) {
            client.setConfig(policy);
        }
    }

    @Override
    public void setTimeoutType(@NonNull TimeoutType type) {
        timeoutType = type;
        switch (type) {
            case TRANSIENT:
                applyPolicy(TimeoutPolicy.QUICK);
                break;
            case LONG:
                applyPolicy(TimeoutPolicy.INDEFINITE);
                break;
            default:
                applyPolicy(TimeoutPolicy.DEFAULT);
                break;
        }
    }

    @Override
    public void onStart() {
        applyPolicy(timeoutPolicy);
    }

    @Override
    public int getTimeoutSeconds() {
        return timeoutPolicy.seconds;
    }

    @Override
    public void setPaused(boolean paused) {
        if (paused) {
            pauseCountdown();
        } else {
            resumeCountdown();
        }
    }

    @Override
    public void resumeCountdown() {
        applyPolicy(timeoutPolicy);
    }

    @Override
    public TimeoutType getTimeoutType() {
        return timeoutType;
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        serviceConnection.sendTimeoutEvent(3);
    }

    @Override
    public void onTimeoutTypeChanged(@NonNull TimeoutType type) {
        setTimeoutType(type);
    }

    /** A negative time keeps the screen without end (the policy's no-limit value). */
    @Override
    public void setTimeout(long millis) {
        applyPolicy(new TimeoutPolicy((int) TimeUnit.MILLISECONDS.toSeconds(millis), timeoutPolicy.flags));
    }

    @Override
    public void pauseCountdown() {
        AppComponent client = serviceConnection.serviceManager;
        if (client != null) {
            client.onPause();
        }
    }

    @Override
    public void onUserActivity() {
        serviceConnection.sendTimeoutEvent(2);
    }

    @Override
    public void onDestroy() {
        AppComponent client = serviceConnection.serviceManager;
        if (client != null) {
            client.onDestroy();
        }
        Context context = contextReference.get();
        if (context != null && serviceConnection.isBound) {
            serviceConnection.isBound = false;
            context.unbindService(serviceConnection);
        }
    }

    @Override
    public void onStop() {
        pauseCountdown();
    }

    @Override
    public void onScreenLockChange(boolean acquired) {
        if (acquired) {
            pauseCountdown();
        } else {
            resumeCountdown();
        }
    }
}
