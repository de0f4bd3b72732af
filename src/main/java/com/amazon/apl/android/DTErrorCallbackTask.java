/*
 * Runnable that forwards a callback, an integer code and a DTError to one of three static
 * APLLayout methods chosen by kind: 0 calls g, 1 calls d, and any other value calls m.
 */
package com.amazon.apl.android;

import com.amazon.apl.devtools.enums.DTError;
import com.amazon.apl.devtools.util.IDTCallback;

public final class DTErrorCallbackTask implements Runnable {

    public final int kind;
    public final IDTCallback callback;
    public final int code;
    public final DTError error;

    /**
     * The routing kind is the last argument, after the values it routes.
     */
    public DTErrorCallbackTask(IDTCallback callback, int code, DTError error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.code = code;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                APLLayout.g(callback, code, error);
                return;
            case 1:
                APLLayout.d(callback, code, error);
                return;
            default:
                APLLayout.m(callback, code, error);
                return;
        }
    }
}
