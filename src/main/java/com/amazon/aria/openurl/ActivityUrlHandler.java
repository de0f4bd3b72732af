/*
 * Launches an activity for a URL and reports whether the launch happened. route asks the subclass,
 * through canHandle, whether it accepts the URL. If so, it builds the intent with createIntent and
 * starts it from the weakly held context. The outcome goes to the callback and, when one is given,
 * to the telemetry callback's HTTP success metric.
 */
package com.amazon.aria.openurl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.latency.DelegatingCallback;

import com.amazon.apl.android.providers.ITelemetryProvider;

import java.lang.ref.WeakReference;

public abstract class ActivityUrlHandler implements OpenUrlRouter {
    /**
     * Held weakly so the handler does not keep the context alive; once the context is cleared,
     * route reports failure without launching anything.
     */
    public final WeakReference<Context> contextRef;

    public ActivityUrlHandler(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is marked non-null but is null");
        } else {
            this.contextRef = new WeakReference(context);
        }
    }

    @Override
    public final void route(String url, DelegatingCallback callback, OpenUrlCallback2 openUrlCallback) {
        if (url == null) {
            throw new IllegalArgumentException("url is marked non-null but is null");
        } else {
            // Stays false when canHandle rejects the URL, the context is gone, or no activity
            // matches the intent.
            boolean success = false;
            if (this.canHandle(url)) {
                Context context = (Context)this.contextRef.get();
                if (context != null) {
                    try {
                        context.startActivity(this.createIntent(url));
                        success = true;
                    } catch (ActivityNotFoundException e) {
                        Log.e("h", "Error while launching activity ", e);
                    }
                }
            }

            callback.onResult(success);
            if (openUrlCallback != null) {
                // The telemetry callback must be an OpenUrlMetrics, otherwise this cast throws
                // ClassCastException.
                OpenUrlMetrics metrics = (OpenUrlMetrics)openUrlCallback;
                int metricType = metrics.httpSuccessMetricId;
                ITelemetryProvider metricsService = metrics.metricsService;
                if (success) {
                    metricsService.incrementCount(metricType);
                } else {
                    metricsService.fail(metricType);
                }
            }

        }
    }

    public abstract Intent createIntent(String url);

    public abstract boolean canHandle(String url);
}
