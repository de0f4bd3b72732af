/*
 * Pairs an executor with a thread-safe, lock-free queue of pending Runnables; the class itself
 * runs nothing.
 */
package com.amazon.aria.utils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

public final class DeferredWorkQueue {
    public final ExecutorService executor;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public DeferredWorkQueue(ExecutorService executor) {
        this.executor = executor;
    }
}
