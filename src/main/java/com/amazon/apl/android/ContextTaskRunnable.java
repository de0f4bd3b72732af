/*
 * Runnable that hands its RootContext$1$1 owner to that class's static a when kind is 0, and to
 * its static b for any other kind.
 */
package com.amazon.apl.android;

public final class ContextTaskRunnable implements Runnable {
    public final int kind;
    public final RootContext$1$1 owner;

    public ContextTaskRunnable(RootContext$1$1 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RootContext$1$1.a(owner);
                return;
            default:
                RootContext$1$1.b(owner);
                return;
        }
    }
}
