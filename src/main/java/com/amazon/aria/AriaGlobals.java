/*
 * Holds process-wide mutable state in one instance, created when the class loads. That state is
 * the rendering component, an executor, a pending future, an active flag and the current
 * uncaught-exception handler, which starts as a shared reporter.
 */
package com.amazon.aria;

import android.os.SystemClock;

import com.amazon.aria.dagger.component.RenderingComponent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AriaGlobals {
    public static final UncaughtExceptionReporter defaultExceptionHandler = new UncaughtExceptionReporter(1);
    public static final AriaGlobals INSTANCE = new AriaGlobals();
    /**
     * Taken once at class initialization from elapsedRealtime, which counts time since boot.
     */
    public static final long startTimeMillis = SystemClock.elapsedRealtime();
    public boolean active;
    public RenderingComponent component;
    public Thread.UncaughtExceptionHandler exceptionHandler = defaultExceptionHandler;
    public ExecutorService executor;
    public Future pendingFuture;

    private AriaGlobals() {}

    public static AriaGlobals getInstance() {
        return INSTANCE;
    }
}
