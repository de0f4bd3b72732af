package com.amazon.apl.android;

import com.amazon.apl.devtools.enums.ViewState;
import com.amazon.apl.devtools.models.ViewTypeTarget;

/**
 * Runnable that passes a target, a state object and a progress value to one of two static methods.
 * Kind 0 casts them to APLLayout and ViewState for APLLayout.k. Any other kind casts them to
 * ViewTypeTarget and a devtools Session for ViewTypeTarget.r.
 */
public final class ViewStateRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object state;
    public final double progress;

    public ViewStateRunnable(Object target, Object state, double progress, int kind) {
        this.kind = kind;
        this.target = target;
        this.state = state;
        this.progress = progress;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                APLLayout.k((APLLayout) target, (ViewState) state, progress);
                return;
            default:
                ViewTypeTarget.r((ViewTypeTarget) target, (com.amazon.apl.devtools.models.Session) state, progress);
                return;
        }
    }
}
