/*
 * Schedules or cancels finishing the prepared now-playing document in response to a background
 * broadcast. It needs a non-zero "timeOut" extra and an existing prepared document; only then is
 * the timeout stored in the shared configuration. If the controller's view host is bound, nothing
 * is scheduled here. Otherwise any value except -1 posts a delayed task on the main-thread
 * handler, and -1 clears that handler's queue.
 */
package com.amazon.aria.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.alexa.android.extension.discovery.DeferredTask;
import com.amazon.apl.DocumentManager;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.ViewhostDocumentController;
import com.amazon.aria.dagger.component.ApplicationComponent;

import java.util.concurrent.TimeUnit;

public class NPSBgBroadcastReceiver extends BaseNPSBroadcastReceiver {
    private static final String TAG = "NPSBgBroadcastReceiver";
    /**
     * Static and bound to the main looper, so one handler is shared by every receiver instance and
     * later broadcasts can clear tasks posted by earlier ones.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive");
        if (context == null || intent == null) {
            Log.w(TAG, "Intent or context is null. Cannot process broadcast.");
            return;
        }
        int timeout = intent.getIntExtra("timeOut", 0);
        // A missing extra reads as 0 and returns before the configuration is touched.
        if (timeout == 0) {
            Log.e(TAG, "No timeout received in intent.");
            return;
        }
        Log.i(TAG, "timeout " + timeout);
        ApplicationComponent applicationComponent =
                (ApplicationComponent) AriaGlobals.INSTANCE.component;
        DocumentManager documentManager = applicationComponent.getDocumentManager();
        PreparedDocument nowPlayingDoc = (PreparedDocument) documentManager.get("presentation://amzn1.as-tt.v1.Domain:Application:Music/NowPlaying");
        // Returning here also leaves the stored configuration timeout unchanged.
        if (nowPlayingDoc == null) {
            Log.e(TAG, "No NPS prepared document found.");
            return;
        }
        applyTimeoutFromIntent(intent);
        ViewhostDocumentController controller = applicationComponent.getNpsInteractor();
        // Runnable that finishes the prepared document
        DeferredTask task = new DeferredTask(
                documentManager, nowPlayingDoc, controller, 17);
        if (controller.viewhost.isBound()) {
            Log.i(TAG, "Activity level BR will update the timeout for NPS.");
        } else if (timeout != -1) {
            Log.i(
                    TAG,
                    String.format(
                            "Posting the task to finish NPS prepared document with id %s in %d seconds.",
                            nowPlayingDoc.getUniqueID(), timeout));
            // The delay converts seconds to milliseconds, so a timeout of 30 runs the task after
            // 30000 ms.
            handler.postDelayed(task, TimeUnit.SECONDS.toMillis(timeout));
        } else {
            Log.i(TAG, "Removing added callbacks and runnable if any");
            // Passing null removes every callback and message on this shared handler, not only
            // tasks posted for this document.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
