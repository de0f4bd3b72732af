/*
 * Turns a publish result into a log line explaining why a metric event was not recorded.
 */
package metrics2;

import android.util.Log;

import androidx.fragment.app.J_2;

public class MetricRecorder {
    public final void logResult(int result) {
        int status = J_2.d(result);
        // Mapped status 0 means throttled, 1 invalid (logged as wtf), 2 sampled; any other value
        // logs nothing.
        if (status != 0) {
            if (status != 1) {
                if (status != 2) {
                    return;
                }
                Log.w("c", "Not able to record the Metric Event, as it is Sampled.");
                return;
            }
            Log.wtf("c", "Not able to record the Metric Event, as received an invalid metric event.");
            return;
        }
        Log.w("c", "Not able to record the Metric Event, as it is throttled.");
    }
}
