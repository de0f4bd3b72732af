/*
 * Key-driven partial-screen view. The Back key asks the controller to dismiss, and every other key
 * goes to the presenter and then to normal view handling.
 */
package com.amazon.aria.partialscreen;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.amazon.apl.overlay.settings.OverlaySettings;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.PartialScreenController;

public final class FireTvPartialScreenView extends PartialScreenView {

    public final PartialScreenController dismissListener;

    public FireTvPartialScreenView(
            Context context,
            OverlaySettings overlaySettings,
            PartialScreenController dismissListener) {
        super(overlaySettings, context);
        this.dismissListener = dismissListener;
        // The view must be focusable to receive onKeyDown at all.
        setFocusable(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("FireTVPartialScreenView", "Received keyEvent" + " " + keyCode + ". Dismissing partial.");
            dismissListener.onDismiss();
            // Returning true consumes Back, so the superclass never handles it a second time.
            return true;
        }

        ((AriaPresenter) presenter).dispatchKeyEvent(event);
        // Other keys are handled by both the presenter and FrameLayout. The presenter must already
        // be set and be an AriaPresenter, or the cast above fails.
        return super.onKeyDown(keyCode, event);
    }
}
