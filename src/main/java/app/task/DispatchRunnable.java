package app.task;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

import timeout.TimeoutServiceConnection;
import timeout2.TimeoutClient;

/**
 * Kind 13 retries binding the timeout services; kind 14 is a TimeoutClient's own timer running
 * out, which finishes the timed-out activity as the service's timeout callback does.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 13:
                ((TimeoutServiceConnection) target).bindToTimeoutServices();
                return;
            default:
                TimeoutClient client = (TimeoutClient) target;
                if (client.listener == null) {
                    return;
                }
                Activity activity = (Activity) ((WeakReference) client.listener.delegate).get();
                if (activity == null) {
                    Log.e("c", "Timed out, but the activity does not exist anymore.");
                    return;
                }
                activity.runOnUiThread(activity::finish);
        }
    }
}
