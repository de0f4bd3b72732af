// Stand-in for the view library's APLExtensionExecutor: runs extension work on the main thread,
// in order.
package com.amazon.apl.android;

import android.os.Handler;
import android.os.Looper;

import com.amazon.alexaext.ExtensionExecutor;

import java.util.ArrayDeque;
import java.util.Queue;

public class APLExtensionExecutor extends ExtensionExecutor {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Queue<Runnable> mTasks = new ArrayDeque<>();

    @Override
    public void execute(Runnable task) {
        synchronized (mTasks) {
            mTasks.add(task);
        }
        mHandler.post(new ExtensionExecutorTask(this, 0));
    }

    /** Runs every queued task. */
    static void a(APLExtensionExecutor executor) {
        while (runNext(executor)) {
        }
    }

    /** Runs the next queued task. */
    static void b(APLExtensionExecutor executor) {
        runNext(executor);
    }

    private static boolean runNext(APLExtensionExecutor executor) {
        Runnable task;
        synchronized (executor.mTasks) {
            task = executor.mTasks.poll();
        }
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }
}
