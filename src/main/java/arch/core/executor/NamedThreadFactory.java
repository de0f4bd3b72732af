/*
 * Creates threads in one of two modes chosen by the constructor. The no-argument form numbers each
 * thread from a shared counter. The String form gives every thread the same fixed name and a
 * lowered priority.
 */
package arch.core.executor;

import java.io.Serializable;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    /**
     * 0 for the counting mode, where payload is an AtomicInteger; 1 for the fixed-name mode, where
     * payload is the String name.
     */
    public final int kind;
    public final Serializable payload;

    public NamedThreadFactory(String name) {
        kind = 1;
        payload = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Serializable payloadValue = this.payload;
        switch (kind) {
            case 0:
                Thread thread = new Thread(runnable);
                // getAndIncrement hands out each number once even across threads, so the first
                // thread is named arch_disk_io_0 and the next arch_disk_io_1.
                thread.setName(String.format("arch_disk_io_%d", Integer.valueOf(((AtomicInteger) payloadValue).getAndIncrement())));
                return thread;
            default:
                Thread thread2 = new Thread(runnable);
                // Priority 4 is one below Thread.NORM_PRIORITY.
                thread2.setPriority(4);
                thread2.setName((String) payloadValue);
                return thread2;
        }
    }

    public NamedThreadFactory() {
        kind = 0;
        payload = new AtomicInteger(0);
    }
}
