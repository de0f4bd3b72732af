// Stand-in for the view library's Action: commands still running. Callers hear when they end
// (then) or are stopped (addTerminateCallback); a callback added after that runs at once.
package com.amazon.apl.android;

import java.util.ArrayList;
import java.util.List;

public class Action {
    private final List<Runnable> mThen = new ArrayList<>();
    private final List<Runnable> mTerminate = new ArrayList<>();
    private boolean mResolved;
    private boolean mTerminated;

    public Action then(Runnable callback) {
        boolean now;
        synchronized (this) {
            now = mResolved;
            if (!now) {
                mThen.add(callback);
            }
        }
        if (now) {
            callback.run();
        }
        return this;
    }

    public Action addTerminateCallback(Runnable callback) {
        boolean now;
        synchronized (this) {
            now = mTerminated;
            if (!now) {
                mTerminate.add(callback);
            }
        }
        if (now) {
            callback.run();
        }
        return this;
    }

    public synchronized boolean isPending() {
        return !mResolved && !mTerminated;
    }

    public synchronized boolean isTerminated() {
        return mTerminated;
    }

    void resolve() {
        end(false);
    }

    void terminate() {
        end(true);
    }

    private void end(boolean terminated) {
        List<Runnable> callbacks;
        synchronized (this) {
            if (!isPending()) {
                return;
            }
            mResolved = !terminated;
            mTerminated = terminated;
            callbacks = new ArrayList<>(terminated ? mTerminate : mThen);
            mThen.clear();
            mTerminate.clear();
        }
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }
}
