/*
 * Counts down the partial-screen timeout on a background looper by posting one delayed ActionTask
 * whose length comes from configuration. The constructor registers the controller on the shared
 * CsmRegistry, and onDestroy removes it there. Resuming clears the registry's dialogActive flag
 * and registers the registry for listening, thinking and speaking callbacks. updateCountdown
 * starts the countdown only when neither the paused field nor its argument is true.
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
import com.amazon.aria.conversationalstate.CsmRegistry;
import com.amazon.aria.conversationalstate.SettingsClientWrapper;
import com.amazon.aria.settings.AriaConfiguration;

import app.latency.ActionTask;

import java.util.concurrent.TimeUnit;

public final class PartialScreenTimeoutController implements TimeoutController {
    public final Handler handler;
    public final ActionTask timeoutRunnable;
    public final DismissListener context;
    public long timeoutMillis;
    public boolean paused;
    public final CsmRegistry sim;

    public PartialScreenTimeoutController(@NonNull final DismissListener context, final HandlerThread handlerThread, @NonNull final CsmRegistry sim, @NonNull final AriaConfiguration configuration) {
        this.timeoutRunnable = new ActionTask(this, 13);
        this.paused = false;
        this.context = context;
        // The configured seconds are converted to milliseconds, so 10 becomes 10000.
        this.timeoutMillis = TimeUnit.SECONDS.toMillis(configuration.getIntConfig(10, "partialScreen", "timeoutInSeconds"));
        this.sim = sim;
        // The thread is started here, so it must not already have been started.
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        // Publishes this controller on the registry, and onDestroy sets that field back to null.
        sim.timeoutController = this;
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
        return (int)(timeoutMillis / 1000);
    }

    @Override
    public void setPaused(boolean paused) {
        updateCountdown(paused);
    }

    @Override
    public void resumeCountdown() {
        this.sim.dialogActive = false;
        SettingsClientWrapper stateRegistry = this.sim.settingsClientWrapper;
        // Registers the same three state names that onDestroy later unregisters.
        stateRegistry.registerCallback2("listening", this.sim, true);
        stateRegistry.registerCallback2("thinking", this.sim, true);
        stateRegistry.registerCallback2("speaking", this.sim, true);
        // Restarts with the current timeout through updateCountdown(false).
        setTimeout(this.timeoutMillis);
    }

    @Override
    public TimeoutType getTimeoutType() {
        return TimeoutType.TRANSIENT;
    }

    @Override
    public void onKeyEvent(final KeyEvent event) {
        // Key events restart the full countdown directly and skip the paused check in
        // updateCountdown.
        handler.removeCallbacks(timeoutRunnable);
        this.handler.postDelayed(this.timeoutRunnable, this.timeoutMillis);
    }

    @Override
    public void onTimeoutTypeChanged(@NonNull final TimeoutType type) {
        /* NOP */
    }

    @Override
    public void setTimeout(final long millis) {
        timeoutMillis = millis;
        updateCountdown(false);
    }

    @Override
    public void pauseCountdown() {
        paused = false;
        // Passing true always takes the stopping branch, whatever the paused field holds.
        updateCountdown(true);
    }

    @Override
    public void onUserActivity() {
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    public void updateCountdown(final boolean pauseCountdown) {
        // With paused false and pauseCountdown false, the task is posted after timeoutMillis; if
        // either is true, the task is only removed.
        if (!paused && !pauseCountdown) {
            Log.i("e", "Starting countdown for partial screen timeout of " + timeoutMillis / 1000 + "s");
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        } else {
            Log.i("e", "Stopping countdown for partial screen timeout");
            this.handler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public void onStop() {
        /* NOP */
    }

    @Override
    public void onDestroy() {
        // Cancels everything posted on this handler before detaching from the registry.
        this.handler.removeCallbacksAndMessages(null);
        this.paused = false;
        SettingsClientWrapper stateRegistry = this.sim.settingsClientWrapper;
        stateRegistry.unregisterCallback2("listening", this.sim);
        stateRegistry.unregisterCallback2("thinking", this.sim);
        stateRegistry.unregisterCallback2("speaking", this.sim);
        this.sim.dialogActive = false;
        this.sim.timeoutController = null;
    }

    @Override
    public void onScreenLockChange(boolean acquired) {
        // Acquiring the screen lock stops the countdown, and releasing it restarts the full
        // timeout if paused is false.
        updateCountdown(acquired);
    }

}
