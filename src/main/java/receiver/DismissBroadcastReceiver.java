package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.aria.DismissListener;

/**
 * Registered at run time by a partial-screen activity or overlay for the dismiss (and home)
 * broadcasts; every broadcast it receives dismisses its listener.
 */
public final class DismissBroadcastReceiver extends BroadcastReceiver {
    private final DismissListener listener;

    public DismissBroadcastReceiver(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("DismissBroadcastReceiver", "Dismissing on " + intent.getAction());
        listener.onDismiss();
    }
}
