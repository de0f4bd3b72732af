package amazon.speech.util;

/**
 * This class represents where we catch fatal errors to log.
 * In most cases, this class should throw an exception rather than being used.
 * However in some cases, such as emitting a reportError during producton code,
 * throwing an exception is inappropriate.
 */

public class FatalErrorUtil {

    public static final String TAG = DebugUtil.getTag(DebugUtil.Module.SIM, FatalErrorUtil.class);

    /**
     * Fixed at construction; true makes every emitted fatal error stop the caller with a
     * RuntimeException.
     */
    private final boolean mThrowExceptionsOnFatal;

    public FatalErrorUtil(boolean throwExceptionsOnFatal) {
        mThrowExceptionsOnFatal = throwExceptionsOnFatal;
    }

    /**
     * Emits an error regarding a situation that should not happen. Throws if configured to do so,
     * otherwise logs a warning.
     * @param message The message to emit
     */
    public void emitFatalError(String message) {
        if (mThrowExceptionsOnFatal) {
            throw new RuntimeException(message);
        }
        // Reached only when throwing is disabled; the message is logged as a warning and execution
        // continues.
        android.util.Log.w(TAG, message);
    }
}
