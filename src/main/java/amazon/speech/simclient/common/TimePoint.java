package amazon.speech.simclient.common;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Point in time, specified and stored in absolute and monotonic time.
 */
public class TimePoint implements Serializable {

    /**
     * serial uid
     */
    private static final long serialVersionUID = 1L;

    /**
     * The cut off time (in milliseconds) for an input time point to be considered invalid.
     */
    private static final long TOLERANCE_MS = TimeUnit.HOURS.toMillis( 1 );

    /**
     * Our representation of system clocks, held in a static field so it can be replaced
     */
    private static SystemClockWrapper mSystemClockWrapper = new SystemClockWrapper();

    /**
     * Represents an uptime in milliseconds
     */
    private final long mUpTimeMS;

    /**
     * Time represented as milliseconds since the UNIX epoch
     */
    private final long mUnixTimeMS;

    /**
     * Constructor
     * @param upTimeMS uptime, in milliseconds
     * @param unixTimeMS absolute time in milliseconds that correlates with the uptime parameter
     */
    public TimePoint( long upTimeMS, long unixTimeMS ) {
        // No check is made that the two values describe the same instant. The deprecated factories
        // derive one value from the other.
        mUpTimeMS = upTimeMS;
        mUnixTimeMS = unixTimeMS;
    }

    public static long currentUnixTimeMS() {
        return mSystemClockWrapper.currentTimeMillis();
    }

    public static long currentUpTimeMS() {
        return mSystemClockWrapper.elapsedRealtime();
    }

    public static TimePoint now() {
        return new TimePoint( currentUpTimeMS(), currentUnixTimeMS() );
    }

    /**
     * The field is static and unsynchronized, so replacing the wrapper changes every later clock
     * read, conversion and tolerance check in the process.
     */
    public static void setSystemClockWrapper( SystemClockWrapper systemClockWrapper ) {
        mSystemClockWrapper = systemClockWrapper;
    }

    /**
     * The offset comes from two separate clock reads taken now, so setting the wall clock shifts
     * later results. Example: unix 1,000,000 and uptime 5,000 give an offset of 995,000, so unix
     * 996,000 maps to uptime 1,000.
     */
    public static long unixTimeToUpTimeMS( long unixTimeMS ) {
        // calculate the delta between uptime and unix time at this moment
        long deltaTime = currentUnixTimeMS() - currentUpTimeMS();
        return unixTimeMS - deltaTime;
    }

    public static long upTimeToUnixTimeMS( long upTimeMS ) {
        // calculate the delta between uptime and unix time at this moment
        long deltaTime = currentUnixTimeMS() - currentUpTimeMS();
        return deltaTime + upTimeMS;
    }

    public static void verifyInputTime( long expectedMS, long actualMS ) {
        // Time point given must be sufficiently close to expected time point.
        long difference = Math.abs( expectedMS - actualMS );
        // The comparison is strict, so a difference of exactly 3,600,000 ms is accepted.
        if ( difference > TimePoint.TOLERANCE_MS ) {
            throw new InvalidTimeSource(
                    String.format( Locale.ROOT,
                                   "Input time point is invalid. Expected %s ms, actual %s ms, " +
                                           "tolerance %s ms.",
                                   expectedMS,
                                   actualMS,
                                   TimePoint.TOLERANCE_MS ) );
        }
    }

    @Deprecated
    public static TimePoint withUnixTimeMS( long unixTimeMS ) {
        verifyInputTime( currentUnixTimeMS(), unixTimeMS );
        final long upTimeMS = unixTimeToUpTimeMS( unixTimeMS );
        return new TimePoint( upTimeMS, unixTimeMS );
    }

    @Deprecated
    public static TimePoint withUpTimeMS( long upTimeMS ) {
        // Checked against the current uptime, so any uptime more than an hour before or after now
        // is rejected.
        verifyInputTime( currentUpTimeMS(), upTimeMS );
        final long unixTimeMS = upTimeToUnixTimeMS( upTimeMS );
        return new TimePoint( upTimeMS, unixTimeMS );
    }

    public long getUnixTimeMS() {
        return mUnixTimeMS;
    }

    public long getUpTimeMS() {
        return mUpTimeMS;
    }

    @Override
    public String toString() {
        return "TimePoint{" +
                "mUpTimeMS=" + mUpTimeMS +
                ", mUnixTimeMS=" + mUnixTimeMS +
                '}';
    }

    public static class SystemClockWrapper {
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }

        public long elapsedRealtime() {
            return SystemClock.elapsedRealtime();
        }
    }

    public static final class InvalidTimeSource extends RuntimeException {
        /**
         * Only this class can create it, and it is unchecked, so the factories do not declare it.
         */
        private InvalidTimeSource(String message) {
            super(message);
        }
    }
    
}
