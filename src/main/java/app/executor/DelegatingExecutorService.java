/*
 * Forwards each overridden ExecutorService method unchanged to a wrapped ThreadPoolExecutor.
 * Callers see only the ExecutorService interface, while pool sizing and queueing stay with the
 * delegate. Per-instance state is only the delegate reference.
 */
package app.executor;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Delegates tasks and service methods to the wrapped {@link ThreadPoolExecutor}.
 */
public final class DelegatingExecutorService implements ExecutorService {
    public static volatile int cachedThreadCount;
    /**
     * Holds 10000, which is ten seconds converted to milliseconds.
     */
    public static final long KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS.toMillis(10L);
    public final ThreadPoolExecutor delegate;

    public DelegatingExecutorService(ThreadPoolExecutor delegate) {
        this.delegate = delegate;
    }

    /**
     * Blocks until the delegate terminates after shutdown, the timeout passes (returning false),
     * or the thread is interrupted.
     */
    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }

    @Override
    public List invokeAll(Collection tasks) throws InterruptedException {
        return delegate.invokeAll(tasks);
    }

    /**
     * When the timeout expires, unfinished tasks are cancelled, and their returned futures report
     * the cancellation.
     */
    @Override
    public List invokeAll(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.invokeAll(tasks, timeout, unit);
    }

    /**
     * Returns the result of one task that completed without throwing and cancels the rest; throws
     * ExecutionException if none did.
     */
    @Override
    public Object invokeAny(Collection tasks) throws InterruptedException, ExecutionException {
        return delegate.invokeAny(tasks);
    }

    @Override
    public Object invokeAny(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(tasks, timeout, unit);
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    /**
     * Stops accepting new tasks but lets queued ones run; it does not wait, so pair it with
     * awaitTermination.
     */
    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    /**
     * Interrupts running tasks and returns the queued tasks that never started.
     */
    @Override
    public List shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public Future submit(Callable task) {
        return delegate.submit(task);
    }

    @Override
    public Future submit(Runnable command) {
        return delegate.submit(command);
    }

    @Override
    public Future submit(Runnable command, Object result) {
        return delegate.submit(command, result);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
