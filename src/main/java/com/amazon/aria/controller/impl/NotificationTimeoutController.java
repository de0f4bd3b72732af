/*
 * Runs a restartable notification timeout on a background looper, where each start posts one
 * delayed ActionTask and each pause removes it. The timeout type is fixed at TRANSIENT, and type
 * changes, start and stop do nothing. Key events, user activity, a new timeout and screen lock
 * release all restart the full countdown; none of them resumes the time that was left.
 */
package com.amazon.aria.controller.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.amazon.apl.payload.TimeoutType;
import com.amazon.aria.DismissListener;
import com.amazon.aria.controller.TimeoutController;

import app.latency.ActionTask;

import java.util.concurrent.TimeUnit;

public final class NotificationTimeoutController implements TimeoutController {
    public final Handler handler;
    public final ActionTask timeoutRunnable;
    public final DismissListener context;
    public long timeoutMillis;

    public NotificationTimeoutController(@NonNull final DismissListener context, @NonNull final HandlerThread handlerThread) {
        this.context = context;
        // This one task instance is what gets posted, so removeCallbacks with it cancels exactly
        // the pending countdown.
        this.timeoutRunnable = new ActionTask(this, 12);
        this.timeoutMillis = TimeUnit.SECONDS.toMillis(30);
        // The thread is started here, so the caller must pass a thread that has not been started;
        // starting it a second time throws IllegalThreadStateException.
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void setTimeoutType(@NonNull final TimeoutType type) {
        /* NOP */
    }

    @Override
    public void onStart() {
        /* NOP */
    }

    @Override
    public int getTimeoutSeconds() {
        // Integer division truncates, so 30000 ms gives 30 and 1500 ms gives 1.
        return (int)(timeoutMillis / 1000);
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
        startCountdown();
    }

    @Override
    public TimeoutType getTimeoutType() {
        return TimeoutType.TRANSIENT;
    }

    @Override
    public void onKeyEvent(final KeyEvent event) {
        startCountdown();
    }

    @Override
    public void onTimeoutTypeChanged(@NonNull final TimeoutType type) {
        /* NOP */
    }

    @Override
    public void setTimeout(final long millis) {
        timeoutMillis = millis;
        startCountdown();
    }

    @Override
    public void pauseCountdown() {
        Log.i("NotiTimeoutCtrler", "Stopping countdown for notifications timeout");
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onUserActivity() {
        startCountdown();
    }

    public void startCountdown() {
        Log.i("NotiTimeoutCtrler", "Starting countdown for notifications timeout of " + timeoutMillis / 1000 + "s");
        // Removing the task first keeps at most one timeout pending, so repeated starts extend the
        // countdown and do not stack.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    @Override
    public void onStop() {
        /* NOP */
    }

    @Override
    public void onDestroy() {
        // A null token clears every callback and message on this handler, including the pending
        // timeout.
        handler.removeCallbacksAndMessages(null);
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
