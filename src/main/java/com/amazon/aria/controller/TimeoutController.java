package com.amazon.aria.controller;

import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.amazon.apl.android.dependencies.IScreenLockListener;
import com.amazon.apl.payload.TimeoutType;

/**
 * Shared contract for the countdowns that dismiss a display; as an IScreenLockListener it also
 * reacts when the screen lock is taken or released.
 */
public interface TimeoutController extends IScreenLockListener {

    /**
     * @param type The type of timeout that will be enforced in the timeout controller
     */
    void setTimeoutType(@NonNull TimeoutType type);

    /**
     * Starts executing the timeout logic.
     */
    void onStart();

    /**
     * @return the timeout in seconds
     */
    int getTimeoutSeconds();

    /**
     * @param paused whether the countdown is paused
     */
    public void setPaused(boolean paused);

    /**
     * Resumes the countdown.
     */
    public void resumeCountdown();

    /**
     * @return Timeout type in effect
     */
    public TimeoutType getTimeoutType();

    /**
     * @param event the key event that was received
     */
    public void onKeyEvent(KeyEvent event);

    /**
     * Called when the type of timeout is changed while the activity is displayed
     *
     * @param type The new timeout type
     */
    public void onTimeoutTypeChanged(@NonNull TimeoutType type);

    /**
     * Sets timeout in milliseconds.
     */
    public void setTimeout(long millis);

    /**
     * Cancels the current countdown
     */
    public void pauseCountdown();

    /**
     * Handles any user activity that results in the extension of a countdown.
     */
    void onUserActivity();

    /**
     * Called at teardown; no timeout should fire after it returns.
     */
    void onDestroy();

    /**
     * Stops executing the timeout logic.
     */
    public void onStop();

}
