package com.amazon.aria.controller;

/**
 * A controller to manage screen lock (allow or prevent the screen from fading to black when not in use)
 */
public interface ScreenLockController {

    /**
     * Keeps the screen on.
     */
    public void acquireScreenLock();

    /**
     * Allows the screen to turn off again.
     */
    public void releaseScreenLock();
}
