// Stand-in for the view library's Threading: its shared executors.
package com.amazon.apl.android.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Threading {

    public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

    private Threading() {
    }

    /** An executor that runs its tasks one after another, in order. */
    public static ExecutorService createSequentialExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
