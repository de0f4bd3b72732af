/*
 * Carries an event's retry policy across process boundaries as a Parcelable. A Delay maps an
 * attempt index to a wait time, so writeToParcel samples it into a long array with one entry per
 * allowed retry. CREATOR then rebuilds a lookup-based Delay from that array on the receiving side.
 * The rebuilt Delay therefore reproduces the original's values only for attempts below the max
 * retry count.
 */
package amazon.speech.simclient.event;

import amazon.speech.simclient.common.queue.delay.Delay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Retry settings for an event: the delay between attempts, the maximum retry count and
 * whether the server process performs the retries.
 */
public class EventRetryMetadata implements Parcelable {

    private Delay mRetryDelay;
    private int mMaxRetryCount;
    /**
     * Stays false when the two-argument constructor is used.
     */
    private boolean mUseServerProcessForRetry;

    /**
     * Written first in every parcel, and the reader consumes it without comparing it.
     */
    private static final String PARCEL_VERSION = "1.0";

    public EventRetryMetadata(final Delay retryDelay, final int maxRetryCount){
        mRetryDelay      = retryDelay;
        mMaxRetryCount   = maxRetryCount;
    }

    /**
     * Looks up the delay by attempt index and clamps past the end to the last entry. For {100,
     * 200}, attempt 0 gives 100 and attempt 5 gives 200. An empty array gives 0 for every attempt.
     */
    private static Delay arrayToDelay(final long[] arr) {
        Delay delay = new Delay(){
            @Override
            public long delay(int retryAttempt){
                if (arr.length == 0){
                    return 0;
                }
                else if(retryAttempt < arr.length){
                    return arr[retryAttempt];
                }
                else{
                    return arr[arr.length-1];
                }
            }
        };
        return delay;
    }
    /**
     * Samples delay(0) through delay(maxRetryCount - 1), so a count of 3 yields three entries and
     * a count of 0 yields an empty array. A negative count throws IllegalArgumentException.
     */
    private static long[] delayToArray(final Delay delay, final int maxRetryCount){
        if (maxRetryCount < 0) {
            throw new IllegalArgumentException();
        }
        else{
            long[] delayArray = new long[maxRetryCount];
            for (int i = 0; i < maxRetryCount; i++) {
                delayArray[i] = delay.delay(i);
            }
            return delayArray;
        }
    }

    public int getMaxRetryCount() {
         return mMaxRetryCount;
    }
    public Delay getRetryDelay() { return mRetryDelay; }

    public boolean getUseServerProcessForRetry() {
        return mUseServerProcessForRetry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(PARCEL_VERSION);
        dest.writeInt(mMaxRetryCount);
        // The same sampled array is written twice, and createFromParcel reads both in this order
        // and keeps the second, so the two writes and the two reads must stay paired.
        dest.writeLongArray(delayToArray(mRetryDelay,mMaxRetryCount));
        dest.writeLongArray(delayToArray(mRetryDelay,mMaxRetryCount));
        dest.writeByte((byte) (mUseServerProcessForRetry ? 1 : 0));
    }

    public static final Parcelable.Creator<EventRetryMetadata> CREATOR
            = new Parcelable.Creator<EventRetryMetadata>() {

        @Override
        public EventRetryMetadata createFromParcel(Parcel in) {
            // parcel version, read but not checked
            in.readString();
            final int maxRetryCount = in.readInt();
            in.createLongArray();
            long[] delayArray2 = in.createLongArray();
            // createLongArray returns null when a null array was written, and an empty array makes
            // the rebuilt Delay return 0 for every attempt.
            if (delayArray2 == null) {
                delayArray2 = new long[0];
            }
            Delay retryDelay = arrayToDelay(delayArray2);
            final boolean useServerProcessForRetry = in.readByte() != 0;

            return new EventRetryMetadata(retryDelay, maxRetryCount, useServerProcessForRetry);
        }

        @Override
        public EventRetryMetadata[] newArray(int size) {
            // Clamps a negative size to an empty array rather than throwing
            // NegativeArraySizeException.
            return new EventRetryMetadata[Math.max(size, 0)];
        }
    };

    public EventRetryMetadata(final Delay retryDelay, final int maxRetryCount, final boolean useServerProcessForRetry){
        mRetryDelay      = retryDelay;
        mMaxRetryCount   = maxRetryCount;
        mUseServerProcessForRetry = useServerProcessForRetry;
    }
}
