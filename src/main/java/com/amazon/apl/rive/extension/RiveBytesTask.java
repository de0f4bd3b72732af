/*
 * Packages a loader callback and a byte array into a Runnable, so a RiveResourceLoader byte
 * notification happens when run() is invoked rather than when the task is built.
 */
package com.amazon.apl.rive.extension;

/**
 * Runnable for RiveResourceLoader callback byte notifications.
 *
 * Action constants:
 *   0 = notifyBytesReady
 *   any other value = notifyBytesDelivered
 */
public final class RiveBytesTask implements Runnable {

    public final int action;
    public final RiveResourceLoader.Callback callback;
    public final byte[] data;

    public RiveBytesTask(RiveResourceLoader.Callback callback, byte[] data, int action) {
        this.action = action;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void run() {
        // Only action 0 is special; any other code, such as 1 or -5, falls through to
        // notifyBytesDelivered.
        switch (action) {
            case 0: RiveResourceLoader.notifyBytesReady(callback, data); break;
            default: RiveResourceLoader.notifyBytesDelivered(callback, data); break;
        }
    }
}
