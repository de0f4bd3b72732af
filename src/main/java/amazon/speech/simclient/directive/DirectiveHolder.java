/*
 * Exposes a Directive to AIDL callers by ID: the constructor stores it in DirectiveCache under its
 * directive ID, and getDirective looks it up again on each call.
 */
package amazon.speech.simclient.directive;

import android.util.Log;

/**
 * Implementation of {@link amazon.speech.simclient.directive.IDirectiveHolder}.
 */
public class DirectiveHolder extends IDirectiveHolder.Stub {
    private static final String TAG = DirectiveHolder.class.getSimpleName();

    private final String mDirectiveId;

    public DirectiveHolder(Directive directive) {
        if (directive == null) {
            throw new IllegalArgumentException("Cannot create holder for null directive");
        }
        mDirectiveId = directive.getDirectiveId();
        DirectiveCache.put(mDirectiveId, directive);
    }

    @Override
    public synchronized Directive getDirective() {
        Directive result = DirectiveCache.get(mDirectiveId);
        Log.i(TAG, "Getting Directive (" + mDirectiveId + ")");
        // A cache miss is logged as a wtf, but the null is still returned to the caller rather
        // than thrown.
        if (result == null) {
            Log.wtf(TAG, "Null Directive (" + mDirectiveId + ")");
        }
        return result;
    }
}
