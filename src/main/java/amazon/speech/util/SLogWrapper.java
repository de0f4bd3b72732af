/*
 * Forwards each LogWrapper call to android.util.Log with the same tag, message and throwable. The
 * exception is the two debug overloads, whose bodies are empty, so nothing logged through d is
 * written.
 */
package amazon.speech.util;

import android.util.Log;

public class SLogWrapper implements LogWrapper {

    @Override
    public void d(String tag, String msg) {
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * The priority is passed through unchanged and takes android.util.Log level constants such as
     * Log.WARN.
     */
    @Override
    public void println(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void wtf(String tag, String msg, Throwable throwable) {
        Log.wtf(tag, msg, throwable);
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    @Override
    public void i(String tag, String msg, Throwable throwable) {
        Log.i(tag, msg, throwable);
    }

    @Override
    public void w(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }
}
