/*
 * Wraps android.os.Trace sections, gated by a trace level that is read once from system properties
 * at construction. Each begin or end call passes a tag that acts as a required level, and a
 * section is emitted only when the configured level is at least that tag. On non-debug builds with
 * a positive level, the constructor also calls a hidden Trace method through reflection to allow
 * app tracing.
 */
package amazon.speech.util;

import android.os.Trace;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Abstraction of Trace.
 */
class TracerImpl implements TraceUtils.Tracer
{
    private final static String TAG = "TracerImpl";

    /**
     * System property read first for the trace level.
     */
    private final static String SYSTEM_PROP_CSM = "amazon.speech.sim.systrace";

    /**
     * Fallback system property, read when the first one yields 0.
     */
    private final static String SYSTEM_PROP_LEGACY = "amazon.vizzini.debug.systrace";

    private final static int DEFAULT_TRACE_LEVEL = 0;
    private final int mTraceLevel;

    public TracerImpl()
    {
        final SystemPropertiesHelper systemPropertiesHelper = new SystemPropertiesHelper();

        final int traceLevelCsm =
                systemPropertiesHelper.getInt(SYSTEM_PROP_CSM, DEFAULT_TRACE_LEVEL);
        // A zero from the first property counts as unset, so the legacy property is read: 0 and 3
        // give 3, while 2 and 3 give 2.
        mTraceLevel = traceLevelCsm != 0 ? traceLevelCsm :
                systemPropertiesHelper.getInt(SYSTEM_PROP_LEGACY, DEFAULT_TRACE_LEVEL);
        Log.i(TAG, "trace level = " + mTraceLevel);

        final BuildProperties buildProperties = new BuildProperties();
        final boolean debugBuild = buildProperties.isDebugBuild();
        if (mTraceLevel > 0 && !debugBuild)
        {
            enableTraceForReleaseAPK();
        }
    }

    private boolean checkLevel(int level)
    {
        // Level 2 passes tags 0, 1 and 2; a tag of 0 passes even at the default level.
        return mTraceLevel >= level;
    }

    /**
     * Enables app tracing through the hidden Trace.setAppTracingAllowed on non-debug builds.
     */
    private void enableTraceForReleaseAPK()
    {
        Class<?> traceClass = null;
        try
        {
            traceClass = Class.forName("android.os.Trace");
            Method setAppTracingAllowed =
                    traceClass.getDeclaredMethod("setAppTracingAllowed", Boolean.TYPE);
            // The receiver is null because the method is static. Every failure below is only
            // logged, and construction still succeeds.
            setAppTracingAllowed.invoke(null, true);
            Log.i(TAG, "Enabled traces on release APK");
        }
        catch (ClassNotFoundException exc)
        {
            Log.e(TAG, "Trace class not found", exc);
        }
        catch (NoSuchMethodException exc)
        {
            Log.e(TAG, "No setAppTracingAllowed method", exc);
        }
        catch (IllegalAccessException exc)
        {
            Log.e(TAG, "Cannot access setAppTracingAllowed()", exc);
        }
        catch (InvocationTargetException exc)
        {
            Log.e(TAG, "Error invoke hidden method", exc);
        }
    }

    /**
     * @see android.os.Trace#beginSection(String)
     */
    @Override
    public void traceBegin(String traceName, final int tag)
    {
        if (checkLevel(tag))
        {
            Trace.beginSection(traceName);
        }
    }

    /**
     * @see android.os.Trace#endSection()
     */
    @Override
    public void traceEnd(final int tag)
    {
        // Callers must pass the same tag to traceBegin and traceEnd so that sections stay paired.
        if (checkLevel(tag))
        {
            Trace.endSection();
        }
    }
}
