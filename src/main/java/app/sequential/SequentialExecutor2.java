/*
 * Runs submitted tasks one at a time, in submission order, on a delegate executor. submit queues a
 * FutureTask whose body runs the task through a SequentialTask and then calls scheduleNext, so
 * each task that finishes starts the next one. active is null only while nothing is running or
 * queued. Every change to queue and active happens while holding lock.
 */
package app.sequential;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 1 at a time
 * - call... this call does the scheduling
 *
 */
public final class SequentialExecutor2 implements Executor {

    public final Object[] lock;
    public final Executor delegate;
    public final ArrayDeque<Runnable> queue;
    public final SequentialConfiguration configuration;
    public Runnable active;


    public SequentialExecutor2(ExecutorService Executor)
    {
        lock = new Object[0];
        queue = new ArrayDeque();
        // Without a supplied executor, a new single-thread executor is created and used.
        delegate = Executor == null ? Executors.newSingleThreadExecutor() : Executor;
        configuration = SequentialConfiguration.DEFAULT;
    }

    public final void enqueue(Runnable runnable, SequentialConfiguration configuration) {
        synchronized(lock) {
            // The configuration is checked first, so a null configuration throws even when the
            // runnable is null, which is otherwise ignored.
            if (configuration == null)
                throw new NullPointerException("configuration is marked non-null but is null");
            if (runnable == null)
                return;
            submit(new RunnableCallable(0, runnable), configuration);
        }
    }

    @Override
    public final void execute(Runnable runnable) {

        synchronized(lock) {
            enqueue(runnable, configuration);
        }
    }

    // Called by callable, at end of chain this will be null... next Runnable otherwise)
    public final void scheduleNext() {
        synchronized(lock) {
            active = (Runnable)queue.poll();
            if(active != null)
                delegate.execute(active);
        }
    }

    public final Future submit(Callable callable, SequentialConfiguration configuration1) {

        FutureTask futuretask;
        synchronized(lock) {
            if(configuration1 == null)
                throw new NullPointerException("configuration is marked non-null but is null");
            SequentialTask sequentialTask = new SequentialTask(callable, configuration1, this);
            futuretask = new FutureTask(new DispatchCallable(0, this, sequentialTask));
            queue.offer(futuretask);
            // Example: submitting A while idle makes A active at once; B submitted while A runs
            // waits in the queue until A's scheduleNext polls it.
            if (active == null)
                scheduleNext();
        }
        return futuretask;
     }
}
