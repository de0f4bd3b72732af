// Stand-in for the view library's DocumentCachePolicy: decides when a DocumentManager entry
// expires. A subclass calls expire(); detach() lets go of what the policy waits on.
package com.amazon.apl;

public abstract class DocumentCachePolicy {
    private Runnable mOnExpire;
    private boolean mExpired;

    /** The DocumentManager's hook: runs once when the policy expires (at once if it already has). */
    final void setOnExpire(Runnable onExpire) {
        boolean now;
        synchronized (this) {
            mOnExpire = onExpire;
            now = mExpired;
        }
        if (now && onExpire != null) {
            onExpire.run();
        }
    }

    protected final void expire() {
        Runnable onExpire;
        synchronized (this) {
            if (mExpired) {
                return;
            }
            mExpired = true;
            onExpire = mOnExpire;
        }
        if (onExpire != null) {
            onExpire.run();
        }
    }

    public abstract void detach();
}
