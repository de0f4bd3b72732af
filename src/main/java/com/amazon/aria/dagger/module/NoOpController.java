package com.amazon.aria.dagger.module;

import com.amazon.aria.controller.ScreenLockController;

// No-op screen lock controller, used when not running in activity mode.
public final class NoOpController implements ScreenLockController {
    @Override
    public final void acquireScreenLock() {

    }

    /**
     * Matches acquireScreenLock, which holds nothing, so there is nothing to free.
     */
    @Override
    public final void releaseScreenLock() {

    }
}
