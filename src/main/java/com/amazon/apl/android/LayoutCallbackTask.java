/*
 * Runnable that hands its IDTCallback to one of six static APLLayout methods, selected by kind: 0
 * calls b, 1 calls a, 2 calls o, 3 calls j, 4 calls p, and any other value, including negatives,
 * calls q.
 */
package com.amazon.apl.android;

import com.amazon.apl.devtools.util.IDTCallback;

public final class LayoutCallbackTask implements Runnable {

    public final int kind;
    public final IDTCallback callback;

    public LayoutCallbackTask(IDTCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                APLLayout.b(callback);
                return;
            case 1:
                APLLayout.a(callback);
                return;
            case 2:
                APLLayout.o(callback);
                return;
            case 3:
                APLLayout.j(callback);
                return;
            case 4:
                APLLayout.p(callback);
                return;
            default:
                APLLayout.q(callback);
                return;
        }
    }
}
