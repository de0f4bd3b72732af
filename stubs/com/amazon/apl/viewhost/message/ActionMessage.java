// Stand-in for the view library's viewhost action messages: a document's request that the host
// answers once, with succeed or fail.
package com.amazon.apl.viewhost.message;

import com.amazon.apl.viewhost.DocumentHandle;

public abstract class ActionMessage extends Message {
    /** Hears the host's answer. */
    public interface ResultCallback {
        void onResult(boolean succeeded, String reason);
    }

    private final ResultCallback mCallback;
    private boolean mAnswered;

    protected ActionMessage(DocumentHandle document, ResultCallback callback) {
        super(document);
        mCallback = callback;
    }

    public void succeed() {
        answer(true, null);
    }

    public void fail(String reason) {
        answer(false, reason);
    }

    private void answer(boolean succeeded, String reason) {
        synchronized (this) {
            if (mAnswered) {
                return;
            }
            mAnswered = true;
        }
        if (mCallback != null) {
            mCallback.onResult(succeeded, reason);
        }
    }
}
