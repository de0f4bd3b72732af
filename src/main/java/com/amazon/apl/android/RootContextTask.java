/*
 * Wraps a RootContext as a Runnable that calls RootContext.runScheduledUpdate when mode is 0 and
 * runDeferredUpdate for any other mode, so either update can be passed wherever a Runnable is
 * expected.
 */
package com.amazon.apl.android;

/**
 * Runs one of two RootContext tasks, selected by mode.
 */
public final class RootContextTask implements Runnable {
    public final int mode;
    public final RootContext context;
    public RootContextTask(RootContext context, int mode) {
        this.mode=mode;
        this.context = context;
    };
    @Override
    public final void run() {
        switch(mode) {
            case 0:
                RootContext.runScheduledUpdate(context);
                return;
            default:
                RootContext.runDeferredUpdate(context);
                return;
        }
    }
}
