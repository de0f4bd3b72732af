/*
 * Runnable that passes its APLExtensionExecutor to that class's static b when kind is 0, and to
 * its static a for any other kind.
 */
package com.amazon.apl.android;

public final class ExtensionExecutorTask implements Runnable {

    public final int kind;
    public final APLExtensionExecutor executor;

    public ExtensionExecutorTask(APLExtensionExecutor executor, int kind) {
        this.kind = kind;
        this.executor = executor;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                APLExtensionExecutor.b(executor);
                return;
            default:
                APLExtensionExecutor.a(executor);
                return;
        }
    }
}
