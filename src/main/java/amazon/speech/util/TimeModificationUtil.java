/*
 * Stores millisecond timestamps under caller-chosen keys in private shared preferences and reads
 * them back as UTC strings. A process-wide instance comes from getInstance. The formatter is a
 * static field that each constructor call replaces, so formatting takes the class lock.
 */
package amazon.speech.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeModificationUtil {

    private static final String TAG = DebugUtil.getTag(DebugUtil.Module.SIM,
            TimeModificationUtil.class);
    private static final String SHARED_PREFS_NAME = "amazon.speech.sim.lastchange";
    private SharedPreferences mSharedPreferences = null;
    static TimeModificationUtil sInstance;
    private static SimpleDateFormat mSimpleDateFormat = null;


    public TimeModificationUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Only the first caller's context is used, and later contexts are ignored.
     */
    public static synchronized TimeModificationUtil getInstance(final Context context) {
        final TimeModificationUtil tmpMonitor;
        if (sInstance == null)
        {
            sInstance = new TimeModificationUtil(context);
        }
        tmpMonitor = sInstance;
        return tmpMonitor;
    }
    public String getModificationTimestamp(String lastModificationKey) {
        // -1 marks a missing key, so a time actually stored as -1 also reads as "No changes
        // recorded".
        long lastTime = mSharedPreferences.getLong(lastModificationKey, -1);
        if (lastTime == -1) {
            return "No changes recorded";
        }
        synchronized (TimeModificationUtil.class) {
            // SimpleDateFormat is not thread-safe, hence the lock; for example, 0 formats as
            // 1970-01-01T00:00:00.000Z.
            return mSimpleDateFormat.format(new Date(lastTime));
        }
    }

    /**
     * apply persists asynchronously, and this lock does not cover readers.
     */
    public synchronized void recordModificationTime(long time, String key) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, time);
        editor.apply();
    }
}
