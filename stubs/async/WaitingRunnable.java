// Stand-in for a support library's font request executor (androidx core): runs a task, stores its result and wakes the waiting caller.
package async;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class WaitingRunnable implements Runnable {
    public final AtomicReference result;
    public final Task task;
    public final ReentrantLock lock;
    public final AtomicBoolean running;
    public final Condition condition;

    public WaitingRunnable(AtomicReference result, Task task, ReentrantLock lock, AtomicBoolean running, Condition condition) {
        this.result = result;
        this.task = task;
        this.lock = lock;
        this.running = running;
        this.condition = condition;
    }

    @Override
    public void run() {
        try {
            result.set(task.call());
        } catch (Exception ignored) {
        }
        lock.lock();
        try {
            running.set(false);
            condition.signal();
        } finally {
            lock.unlock();
        }
    }
}
