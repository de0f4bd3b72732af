/*
 * Hands a value from the thread that sets it to threads that wait for it, using a latch with a
 * count of one as the completion signal. set stores the value before it releases the latch, so a
 * reader woken by the latch sees the value. Cancellation is not supported and always reports
 * false.
 */
package amazon.speech.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future whose value is set once through {@link #set(Object)}.
 *
 * @param <V> type of the value
 */
public class FutureValue<V> implements Future<V> {

    private final CountDownLatch mLatch = new CountDownLatch(1);
    private volatile V mValue;

    public FutureValue() {

    }

    @Override
    public V get() throws InterruptedException {
        mLatch.await();
        return mValue;
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        if (mLatch.await(timeout, unit)) {
            return mValue;
        } else {
            throw new TimeoutException();
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return mLatch.getCount() == 0;
    }

    /**
     * A second call replaces the stored value, while the latch stays at zero.
     */
    public void set(V value) {
        mValue = value;
        mLatch.countDown();
    }
}
