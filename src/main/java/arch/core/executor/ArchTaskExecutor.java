/*
 * Holds one lazily created ArchTaskExecutor per process, reached through getInstance, and exposes
 * its QueuedExecutor as defaultExecutor so callers have a place to post work.
 */
package arch.core.executor;

import android.os.Looper;

import java.util.concurrent.Executor;

public class ArchTaskExecutor extends DirectiveAcknowledger {

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed object once the reference is non-null.
     */
    public static volatile ArchTaskExecutor instance;
    public final QueuedExecutor defaultExecutor = new QueuedExecutor();

    static {
        new Executor() {
            @Override
            public final void execute(Runnable runnable) {
                QueuedExecutor executor = ArchTaskExecutor.getInstance().defaultExecutor;
                if (executor.mainHandler == null) {
                    synchronized (executor.lock) {
                        if (executor.mainHandler == null) {
                            executor.mainHandler = QueuedExecutor.createAsyncHandler(Looper.getMainLooper());
                        }
                    }
                }
                executor.mainHandler.post(runnable);
            }
        };
        new Executor() {
            @Override
            public final void execute(Runnable runnable) {
                ArchTaskExecutor.getInstance().defaultExecutor.diskIO.execute(runnable);
            }
        };
    }

    private ArchTaskExecutor() {
    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check, inside the class lock, stops two threads that both saw null from each building
     * one.
     */
    public static ArchTaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (instance == null) {
                instance = new ArchTaskExecutor();
            }
        }
        return instance;
    }
}
