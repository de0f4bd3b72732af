package amazon.speech.simclient.endpointstate.util.log;

import android.util.Log;

/**
 * A simple logging helper class that wraps {@link Log a Log}.
 */
public final class ELog {

    /**
     * Priority constant for the println method; use {@link ELog#v}.
     */
    public static final int VERBOSE = 2;

    /**
     * Priority constant for the println method; use ELog.d.
     */
    public static final int DEBUG = 3;

    /**
     * Priority constant for the println method; use ELog.i.
     */
    public static final int INFO = 4;

    /**
     * Priority constant for the println method; use ELog.w.
     */
    public static final int WARN = 5;

    /**
     * Priority constant for the println method; use ELog.e.
     */
    public static final int ERROR = 6;

    /**
     * This is the level that gates wtf; only NOLOGGING ranks higher.
     */
    public static final int ASSERT = 7;

    /**
     * This is above every level a method sends, so setting it as the threshold silences all
     * output, wtf (ASSERT, 7) included.
     */
    public static final int NOLOGGING = 8;

    /**
     * Messages below this threshold are dropped before the platform check runs. Levels compare
     * numerically from VERBOSE (2) to NOLOGGING (8), and the default DEBUG (3) drops only VERBOSE.
     */
    private static int sLogLevel =
        DEBUG;

    /**
     * The class holds only static methods, so instances are not created.
     */
    private ELog() {
    }

    /**
     * Checks whether a {@link ELog#DEBUG} message would be loggable; the message itself is not
     * written.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or
     *             activity where the log call occurs.
     * @param msg  The message, which is not logged.
     */
    public static void d(String tag, String msg) {
        // The result is discarded, so this call writes nothing whatever the level.
        isLoggable(tag, DEBUG);
    }

    /**
     * Send an {@link ELog#ERROR} log message.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or
     *             activity where the log call occurs.
     * @param msg  The message you would like logged.
     */
    public static void e(String tag, String msg) {
        if (!isLoggable(tag, ERROR)) return;
        Log.e(tag, msg);
    }

    /**
     * @return the log level that ELog is set to
     */
    public static int getLogLevel() {
        return sLogLevel;
    }

    /**
     * Send an {@link ELog#INFO} log message.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or
     *             activity where the log call occurs.
     * @param msg  The message you would like logged.
     */
    public static void i(String tag, String msg) {
        if (!isLoggable(tag, INFO)) return;
        Log.i(tag, msg);
    }

    private static boolean isLoggable(String tag, int level) {
        // Both checks must pass. With the threshold at WARN (5), an INFO (4) call is dropped
        // whatever the tag's system setting, and a WARN call still needs Log.isLoggable to allow
        // the tag.
        return (level >= sLogLevel && Log.isLoggable(tag, level));
    }

    /**
     * Sets the log level.
     */
    public static void setLogLevel(int logLevel) {
        // Any int is accepted without a range check. A value at or below VERBOSE lets every level
        // through this check, and one above ASSERT blocks every level.
        sLogLevel = logLevel;
    }

    /**
     * Checks whether a {@link ELog#VERBOSE} message would be loggable; the message itself is not
     * written.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class
     *             or activity where the log call occurs.
     * @param msg  The message, which is not logged.
     */
    public static void v(String tag, String msg) {
        // The result is discarded, so this call writes nothing whatever the level.
        isLoggable(tag, VERBOSE);
    }

    /**
     * Send a {@link ELog#WARN} log message.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or
     *             activity where the log call occurs.
     * @param msg  The message you would like logged.
     */
    public static void w(String tag, String msg) {
        if (!isLoggable(tag, WARN)) return;
        Log.w(tag, msg);
    }

    /**
     * "What a Terrible Failure": Report a condition that should never happen.
     * The error will always be logged at level ASSERT with the call stack. Depending on system
     * configuration, a report may be added to the {@link android.os.DropBoxManager} and/or the
     * process may be terminated immediately with an error dialog.
     *
     * @param tag Used to identify the source of a log message.
     *            It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void wtf(String tag, String msg) {
        // This is skipped when the threshold is above ASSERT or the tag is not loggable at ASSERT,
        // so no report reaches the platform then.
        if (!isLoggable(tag, ASSERT)) return;
        Log.wtf(tag, msg);
    }

    /**
     * Checks whether a {@link ELog#DEBUG} message would be loggable; neither the message nor the
     * exception is written.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or
     *             activity where the log call occurs.
     * @param msg  The message, which is not logged.
     * @param tr   The exception, which is not logged.
     */
    public static void d(String tag, String msg, Throwable tr) {
        isLoggable(tag, DEBUG);
    }

    /**
     * Checks whether a {@link ELog#VERBOSE} message would be loggable; neither the message nor the
     * exception is written.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or
     *             activity where the log call occurs.
     * @param msg  The message, which is not logged.
     * @param tr   The exception, which is not logged.
     */
    public static void v(String tag, String msg, Throwable tr) {
        isLoggable(tag, VERBOSE);
    }

    /**
     * Send an {@link ELog#ERROR} log message and log the exception.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or
     *             activity where the log call occurs.
     * @param msg  The message you would like logged.
     * @param tr   An exception to log.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (!isLoggable(tag, ERROR)) return;
        Log.e(tag, msg, tr);
    }

        /**
     * Send an {@link ELog#INFO} log message and log the exception.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or
     *             activity where the log call occurs.
     * @param msg  The message you would like logged.
     * @param tr   An exception to log.
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (!isLoggable(tag, INFO)) return;
        Log.i(tag, msg, tr);
    }


    /**
     * Send a {@link ELog#WARN} log message and log the exception.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or
     *             activity where the log call occurs.
     * @param msg  The message you would like logged.
     * @param tr   An exception to log.
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (!isLoggable(tag, WARN)) return;
        Log.w(tag, msg, tr);
    }


    /**
     * What a Terrible Failure: report an exception that should never happen.
     * Similar to wtf(String, String), with an exception to log.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr An exception to log.
     */
    public static void wtf(String tag, String msg, Throwable tr) {
        // This has the same gate as the two-argument wtf, so NOLOGGING suppresses it too.
        if (!isLoggable(tag, ASSERT)) return;
        Log.wtf(tag, msg, tr);
    }
}
