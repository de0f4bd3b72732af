/*
 * Defers one of two RiveResourceLoader error notifications for a captured callback and URL until
 * run() is called, with the int action choosing which one fires.
 */
package com.amazon.apl.rive.extension;

/**
 * Runnable for RiveResourceLoader callback error notifications.
 *
 * Action constants:
 *   0 = notifyLoadError
 *   any other value = notifyError
 */
public final class RiveLoaderTask implements Runnable {

    public final int action;
    public final RiveResourceLoader.Callback callback;
    public final String url;

    public RiveLoaderTask(RiveResourceLoader.Callback callback, String url, int action) {
        this.action = action;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void run() {
        // Only 0 is matched exactly; any other action code, such as 1 or -1, reaches notifyError
        // with the same callback and URL.
        switch (action) {
            case 0: RiveResourceLoader.notifyLoadError(callback, url); break;
            default: RiveResourceLoader.notifyError(callback, url); break;
        }
    }
}
