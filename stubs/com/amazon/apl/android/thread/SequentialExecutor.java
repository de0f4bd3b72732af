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
}
