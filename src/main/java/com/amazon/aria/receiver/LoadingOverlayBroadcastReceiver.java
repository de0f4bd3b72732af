/*
 * Handles the loading-overlay request broadcast and ignores null intents and any other action. For
 * a matching intent it prefixes the interaction label, adds the receipt time and fixed intent-name
 * and segment extras, and records an intent-received metric. It then starts the overlay service
 * with "action.START".
 */
package com.amazon.aria.receiver;

import app.latency.LatencyRecorder;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.aria.AriaGlobals;
import com.amazon.aria.LoadingOverlayService;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.RenderingComponent;
import com.amazon.aria.metric.AbstractAriaMetrics;

import java.util.Objects;

@SuppressLint("LongLogTag")
public class LoadingOverlayBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "LoadingOverlayBroadcastReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Taken before logging so the timestamp reflects when the broadcast arrived.
        long receivedTimestamp = SystemClock.elapsedRealtime();
        Log.i(TAG, "onReceive");
        if (intent == null) {
            Log.e(TAG, "Null intent received.");
        } else if (!"com.amazon.aria.REQUEST_LOADING_OVERLAY".equals(intent.getAction())) {
            Log.wtf(TAG, "Incorrect intent action received: " + intent.getAction());
        } else {
            RenderingComponent renderingComponent = AriaGlobals.INSTANCE.component;
            String label = intent.getStringExtra("interaction_label");
            if (label != null) {
                // For example "search" becomes "TIS.search"; an absent label stays absent.
                intent.putExtra("interaction_label", "TIS." + label);
            }
            intent.putExtra("ReceivedTimestamp", receivedTimestamp);
            intent.putExtra("intent_name", "TIS_INTENT");
            intent.putExtra("intentReceivedSegmentIdentifier", "OnIntentReceived");
            ApplicationComponent applicationComponent = (ApplicationComponent) renderingComponent;
            ((AbstractAriaMetrics) applicationComponent.ariaMetricsProvider.get()).recordIntentReceived((LatencyRecorder) applicationComponent.presentationWrapperProvider.get(), intent);
            boolean overlayRunning = LoadingOverlayService.running;
            // A null context throws here, after the metric has already been recorded.
            Objects.requireNonNull(context, "context is marked non-null but is null");
            LoadingOverlayService.startOverlayService(context, intent, "action.START");
        }
    }
}
