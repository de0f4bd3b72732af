/*
 * Wraps an Android Handler and forwards posting and removal to it. The name-based constructors
 * take a shared HandlerThread from HandlerThreadManager with the wrapper as owner, so the thread
 * runs while any wrapper on it is reachable. getAffinityThreadFromPool maps keys onto a small set
 * of such named threads and caches one wrapper per name.
 */
package amazon.speech.simclient.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

public class HandlerWrapper {
    private static final int DEFAULT_AFFINITY_POOL_SIZE = 4;
    public static final int DEFAULT_THREAD_PRIORITY = 19;
    /**
     * Holds wrappers strongly, so each pooled thread keeps a reachable owner and is never quit by
     * the manager.
     */
    private static final ConcurrentHashMap<String, HandlerWrapper> sAffinityPoolCache = new ConcurrentHashMap();
    private static final Object sLock = new Object();
    private final Handler mHandler;

    @Deprecated
    public HandlerWrapper() {
        this(new Handler(Looper.getMainLooper()));
    }

    @Deprecated
    public static HandlerThread createHandlerThread(String name) {
        return createHandlerThread(name, DEFAULT_THREAD_PRIORITY);
    }

    public static HandlerWrapper getAffinityThreadFromPool(Object key, String prefix) {
        return getAffinityThreadFromPool(key, prefix, DEFAULT_AFFINITY_POOL_SIZE);
    }

    public static HandlerWrapper getMainThreadWrapper() {
        return new HandlerWrapper(new Handler(Looper.getMainLooper()));
    }

    @Deprecated
    public Handler getHandler() {
        return this.mHandler;
    }

    public Looper getLooper() {
        return this.mHandler.getLooper();
    }

    public boolean post(Runnable runnable) {
        return this.mHandler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return this.mHandler.postDelayed(runnable, delayMillis);
    }

    @Deprecated
    public void removeAllCallbacks() {
        this.removeCallbacksAndMessages();
    }

    public void removeCallbacks(Runnable runnable) {
        this.mHandler.removeCallbacks(runnable);
    }

    public void removeCallbacksAndMessages() {
        // A null token makes the Handler remove every pending callback and message.
        this.removeCallbacksAndMessages(null);
    }

    @Deprecated
    public HandlerWrapper(Handler handler) {
        this.mHandler = handler;
    }

    public HandlerWrapper(String threadName) {
        this(threadName, DEFAULT_THREAD_PRIORITY);
    }

    public HandlerWrapper(String threadName, int priority) {
        HandlerThread thread = HandlerThreadManager.getThreadNamed(threadName, priority, this);
        // getLooper blocks until the started thread has prepared its looper.
        this.mHandler = new Handler(thread.getLooper());
    }

    @Deprecated
    public static HandlerThread createHandlerThread(String name, int priority) {
        // Unlike the name-based constructors, this thread is not tracked by HandlerThreadManager,
        // so the caller must quit it.
        if (name != null && !name.isEmpty()) {
            HandlerThread thread = new HandlerThread(name, priority);
            thread.start();
            return thread;
        } else {
            throw new IllegalArgumentException("thread name can not be empty");
        }
    }

    /**
     * Example: a key with hash -7, prefix "net" and poolSize 4 gives 7 % 4 = 3, so the thread is
     * named "net3"; poolSize must be non-zero.
     */
    public static HandlerWrapper getAffinityThreadFromPool(Object key, String prefix, int poolSize) {
        // Objects with the same hash bucket share one named thread from the pool
        String threadName = prefix + Math.abs(key.hashCode()) % poolSize;
        // The lock makes lookup and insert one step, so two callers with the same name get the
        // same wrapper instead of each registering its own.
        synchronized(sLock) {
            HandlerWrapper wrapper = (HandlerWrapper)sAffinityPoolCache.get(threadName);
            if (wrapper == null) {
                wrapper = new HandlerWrapper(threadName);
                sAffinityPoolCache.put(threadName, wrapper);
            }

            return wrapper;
        }
    }

    public void removeCallbacksAndMessages(Object token) {
        this.mHandler.removeCallbacksAndMessages(token);
    }
}
