/*
 * Turns each single tap-up into a TapCancelTask for the presenter, run on AriaPresenter's static
 * backgroundExecutor. It returns false, so the tap is not reported as consumed.
 */
package com.amazon.aria;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Forwards single taps to the presenter's background executor.
 */
public final class AriaTapListener extends GestureDetector.SimpleOnGestureListener {
    public final AriaPresenter presenter;

    public AriaTapListener(AriaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        AriaPresenter presenter =  this.presenter;
        TapCancelTask task = new TapCancelTask(presenter, 0);
        AriaPresenter.backgroundExecutor.execute(task);
        return false;
    }
}
