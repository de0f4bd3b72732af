// Stand-in for the view library's SequentialExecutor: runs tasks in order on the executor it is
// given.
package com.amazon.apl.android.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class SequentialExecutor implements Executor {

    private final ExecutorService mExecutor;

    public SequentialExecutor(ExecutorService executor) {
        mExecutor = executor;
    }

    @Override
    public void execute(Runnable task) {
        mExecutor.execute(task);
    }

    /** Runs a task handed over as a Callable (the engine's task for it). */
    public static Object a(Runnable task) {
        task.run();
        return null;
    }

    /** Runs a Callable submitted to the executor (the engine's task for it). */
    public static Object b(SequentialExecutor executor, java.util.concurrent.Callable callable) throws Exception {
        return callable.call();
    }
}
