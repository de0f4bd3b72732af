/*
 * Runnable that, for kind 0, passes its APLLayout to the static APLLayout.i. For any other kind it
 * calls requestLayout on the layout, which asks Android for a new measure and layout pass.
 */
package com.amazon.apl.android;

public final class LayoutRunnable implements java.lang.Runnable {

    public final int kind;
    public final APLLayout layout;

    public LayoutRunnable(APLLayout layout, int kind) {
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                APLLayout.i(layout);
                return;
            default:
                layout.requestLayout();
                return;
        }
    }
}
