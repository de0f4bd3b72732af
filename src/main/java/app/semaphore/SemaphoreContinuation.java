/*
 * Wraps a CancellableContinuationImpl so it can act as a Waiter for SemaphoreImpl. Most calls pass
 * straight through, while the two resume paths attach a CancelHandler and clear SemaphoreImpl's
 * continuation field through its updater.
 */
package app.semaphore;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.Waiter;

import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class SemaphoreContinuation implements CancellableContinuation, Waiter {
    public final CancellableContinuationImpl continuation;
    /**
     * Holds the owning SemaphoreImpl rather than a segment; both resume paths clear its
     * continuation field.
     */
    public final SemaphoreImpl segment;

    public SemaphoreContinuation(SemaphoreImpl semaphore, CancellableContinuationImpl continuation) {
        this.segment = semaphore;
        this.continuation = continuation;
    }

    @Override
    public final void invokeOnCancellation(Function1 function1) {
        // Always fails with a NullPointerException.
        throw null;
    }

    @Override
    public final void completeResume(Object obj) {
        this.continuation.completeResume(obj);
    }

    @Override
    public final boolean cancel(Throwable th) {
        return this.continuation.cancel(th);
    }

    @Override
    public final CoroutineContext getContext() {
        return this.continuation.getContext();
    }

    @Override
    public final boolean isActive() {
        return this.continuation.isActive();
    }

    @Override
    public final Symbol d(Object obj, Function1 function1) {
        // The given function1 is replaced by a CancelHandler built with mode 1, and obj must be
        // Unit or null or the cast throws ClassCastException. The field is cleared only when a
        // non-null token comes back, so an attempt that yields null leaves it set.
        SemaphoreImpl semaphoreImpl = this.segment;

        Symbol token = this.continuation.d((Unit) obj, new CancelHandler(semaphoreImpl, this, 1));
        if (token != null) {
            SemaphoreImpl.continuationUpdater.set(semaphoreImpl, null);
        }
        return token;
    }

    @Override
    public final void invokeOnCancellation(Segment segment, int i) {
        this.continuation.invokeOnCancellation(segment, i);
    }

    @Override
    public final void resumeWith(Object obj) {
        this.continuation.resumeWith(obj);
    }

    @Override
    public final void resume(Object obj, Function1 function1) {
        // Here the field is cleared first and unconditionally, and the handler is built with mode
        // 0 instead of the 1 used in d; obj must again be Unit or null.
        SemaphoreImpl.continuationUpdater.set(this.segment, null);
        this.continuation.resume((Unit) obj, new CancelHandler(this.segment, this, 0));
    }
}
