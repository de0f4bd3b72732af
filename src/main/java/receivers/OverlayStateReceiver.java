package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.aria.conversationalstate.ConversationalViewStateManager;

/**
 * Receiver for the timeout service's window overlay state broadcast. Kind 2 keeps each reported
 * state, as "key=value" of the broadcast's extras, in the ConversationalViewStateManager's
 * pendingStates until the overlay stops and clears them.
 */
public final class OverlayStateReceiver extends BroadcastReceiver {
    private static final String TAG = "OverlayStateReceiver";
    public final int kind;
    public final Object owner;

    public OverlayStateReceiver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Log.i(TAG, "Window overlay state: " + extras);
        if (kind == 2 && extras != null) {
            ConversationalViewStateManager manager = (ConversationalViewStateManager) owner;
            for (String key : extras.keySet()) {
                manager.pendingStates.add(key + "=" + extras.get(key));
            }
        }
    }
}
