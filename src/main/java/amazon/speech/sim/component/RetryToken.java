/*
 * Handle given to callers so they can cancel a RetryPromise's job until the promise disconnects
 * the token when a newer job replaces it.
 */
package amazon.speech.sim.component;

public class RetryToken {
    private RetryPromise mPromise = null;

    /**
     * A token made without a promise does nothing when cancelled.
     */
    public RetryToken() {
        this.mPromise = null;
    }

    public void cancel() {
        RetryPromise retryPromise = this.mPromise;
        if (retryPromise != null) {
            retryPromise.cancel();
        }
    }

    public void disconnectToken() {
        this.mPromise = null;
    }

    public RetryToken(RetryPromise promise) {
        this.mPromise = promise;
    }
}
