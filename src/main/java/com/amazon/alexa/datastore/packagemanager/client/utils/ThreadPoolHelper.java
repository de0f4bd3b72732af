package com.amazon.alexa.datastore.packagemanager.client.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 *  A utility class to manage executor service for PackageManagerClient
 */
public class ThreadPoolHelper {
    /**
     * A cached pool reuses idle threads and starts new ones when none is free, so tasks never
     * queue.
     */
    private static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

    public static void executeTask(Runnable task) {
        THREAD_POOL_EXECUTOR.execute(task);
    }
}
