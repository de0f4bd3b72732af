/*
 * Forwards each open-URL result broadcast to every live IntentOpenUrlHandler in a shared static
 * list. Handlers are held weakly, so being listed does not keep them alive. Entries whose handler
 * has been collected are pruned during the same walk.
 */
package com.amazon.aria.openurl;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("LongLogTag")
public class CustomOpenUrlResultReceiver extends BroadcastReceiver {
    /**
     * This list is shared by all receiver instances. onReceive locks on it, so any other code that
     * adds to or walks the list must lock on it too.
     */
    public static final ArrayList<WeakReference<IntentOpenUrlHandler>> receivers =
            new ArrayList<WeakReference<IntentOpenUrlHandler>>();

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            Log.e(
                    "CustomOpenUrlResultReceiver",
                    "Intent or context is null. Cannot process custom url result.");
            return;
        }
        final String openUrlStatus = intent.getStringExtra("local_rendering_result_code");
        if (openUrlStatus != null) {
            openUrlStatus.replaceAll("[\\x00-\\x1F\\x7F]", "");
        }
        synchronized (receivers) {
            Iterator<WeakReference<IntentOpenUrlHandler>> iterator = receivers.iterator();
            while (iterator.hasNext()) {
                WeakReference<IntentOpenUrlHandler> ref = iterator.next();
                IntentOpenUrlHandler receiver = ref.get();
                if (receiver != null) {
                    // Every live handler gets the same intent, in list order.
                    receiver.onResultIntent(intent);
                } else {
                    // Removing through the iterator prunes cleared references without a
                    // ConcurrentModificationException.
                    iterator.remove();
                }
            }
            receivers.size();
        }
    }
}
