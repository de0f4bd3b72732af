/*
 * Holds the process-wide sampling key: -1 until first set, then a random integer from 0 to 99.
 */
package sampling;

import android.util.Log;

import java.util.Random;

public class SamplingKeyHolder {
    public static final String TAG = AriaCallbackHandler.class.getSimpleName();
    public static int samplingKey = -1;

    public static void refreshSamplingKey() {
        samplingKey = new Random().nextInt(100);
        Log.i(TAG, "Set local sampling key to " + samplingKey);
    }
}
