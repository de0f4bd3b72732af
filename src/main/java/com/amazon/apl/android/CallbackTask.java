package com.amazon.apl.android;

import com.amazon.apl.devtools.util.IDTCallback;

/**
 * When run, passes the stored callback and integer value to one of three static APLLayout methods
 * chosen by kind; every kind other than 0 and 1 goes to APLLayout.h.
 */
public final class CallbackTask implements Runnable {

    public final int kind;
    public final IDTCallback callback;
    public final int value;

    /**
     * The arguments come in the order value, kind, callback, which is not the order the fields are
     * declared in.
     */
    public CallbackTask(int value, int kind, IDTCallback callback) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                APLLayout.n(callback, value);
                return;
            case 1:
                APLLayout.c(callback, value);
                return;
            default:
                APLLayout.h(callback, value);
                return;
        }
    }
}
