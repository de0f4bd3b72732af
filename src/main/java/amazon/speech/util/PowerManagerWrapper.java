package amazon.speech.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Communal code for wrapping PowerManager.
 * This wrapper maintains the current wake lock. All synchronization blocks access
 * or modification of the lock state.
 * <p>
 * Usage:
 * 1. Call acquireWakeLock() to acquire wake lock with default PARTIAL_WAKE_LOCK and
 * releaseWakeLockIfHeld() to release it.
 * 2. acquireWakeLock(milliseconds) can be used to set wake lock timeout.
 * (After timeout, the wake lock is automatically released.)
 */
public class PowerManagerWrapper {

    /**
     * Default wake lock flag is PARTIAL_WAKE_LOCK (keep CPU running, allow screen & keyboard off)
     */
    private static final int DEFAULT_WAKELOCK_FLAGS = PowerManager.PARTIAL_WAKE_LOCK;
    private static final String DEFAULT_WAKELOCK_TAG = "sim_wakelock";

    private static final String TAG = DebugUtil.getTag(DebugUtil.Module.SIM, PowerManagerWrapper.class);

    /**
     * A single WakeLock is created at construction and reused by every acquire and release.
     */
    private final PowerManager.WakeLock mCurrentWakeLock;

    // This is the PowerManager instance obtained from the Context used at construction time.
    private final PowerManager mPowerManager;

    private Object mLock;

    /**
     * Constructs a PowerManagerWrapper using the given Context to get access to the
     * system's PowerManager object.
     */
    public PowerManagerWrapper(Context context) {
        this(context, DEFAULT_WAKELOCK_FLAGS, DEFAULT_WAKELOCK_TAG);
    }

    /**
     * Create a new PowerManagerWrapper that allows users to acquire/release wake locks.
     * @param context       the context that this PowerManagerWrapper is running under
     * @param flags         the WakeLock flags from PowerManager
     * @param tag           the tag for the WakeLock object.
     */
    public PowerManagerWrapper(Context context, int flags, String tag) {
        mLock = new Object();

        if (context == null) {
            throw new IllegalArgumentException();
        }

        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        mCurrentWakeLock = mPowerManager.newWakeLock(flags, tag);
    }

    /**
     * Acquires a new wake lock.
     */
    public void acquireWakeLock() {
        Log.i(TAG, "acquireWakeLock");
        synchronized (mLock) {
            // WakeLocks are reference counted by default, so each acquire needs its own release.
            // After two acquires, one releaseWakeLockIfHeld leaves the lock held.
            mCurrentWakeLock.acquire();
        }
    }

    /**
     * Acquires a new wake lock for the specified duration (timeout).
     *
     * @param duration WakeLock timeout in milliseconds.
     */
    public void acquireWakeLock(long duration) {
        Log.i(TAG, "acquireWakeLock with duration");
        synchronized (mLock) {
            // The lock is released automatically after duration milliseconds, even without a
            // release call.
            mCurrentWakeLock.acquire(duration);
        }
    }

    /**
     * Checks whether the screen is currently turned on.
     * @return true if screen is currently on.
     */
    public boolean isScreenOn() {
        synchronized (mLock) {
            return mPowerManager.isScreenOn();
        }
    }

    /**
     * Calls release on the current wake lock if it is held.
     */
    public void releaseWakeLockIfHeld() {
        Log.i(TAG, "releaseWakeLockIfHeld isHeld=" + mCurrentWakeLock.isHeld());
        synchronized (mLock) {
            // The check and release share the lock, so two releases through this wrapper cannot
            // both release. Releasing an unheld WakeLock throws RuntimeException.
            final boolean isHeld = mCurrentWakeLock.isHeld();
            if (isHeld) {
                mCurrentWakeLock.release();
            }
        }
    }
}
