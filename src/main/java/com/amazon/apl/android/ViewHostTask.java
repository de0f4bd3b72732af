/*
 * Runnable with two unrelated jobs chosen by kind. Kind 0 passes the request id and a RootContext
 * to RootContext.f. Any other kind treats the target as a LoadingOverlayService. It records how
 * long that service's loading screen lasted, flushes the metrics manager, then records the
 * render-document end for the request id and re-enables latency metrics.
 */
package com.amazon.apl.android;

import android.os.SystemClock;

import com.amazon.aria.LoadingOverlayService;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.minerva.AplMetricsRouter;
import metrics.MetricsClient;
import metrics.MetricsManager;
import metricmodel.MetricsEntry;

import java.util.ArrayList;

public final class ViewHostTask implements Runnable {
    public final int kind;
    public final Object target;
    public final long requestId;

    public ViewHostTask(Object target, long requestId, int kind) {
        this.kind = kind;
        this.target = target;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RootContext context = (RootContext) target;
                RootContext.f(requestId, context);
                return;
            default:
                LoadingOverlayService service = (LoadingOverlayService) target;
                ApplicationComponent appComponent = (ApplicationComponent) service.component;
                MetricsManager manager = AplMetricsRouter.createMetricsManager(appComponent.getContext());
                MetricsClient metric = AplMetricsRouter.createMetric(manager, "qgg8/2/02330460");
                ArrayList metrics = service.buildMetricsList(appComponent);
                int timerId = metric.registerMetric(new MetricsEntry("LoadingScreen", metrics));

                // The duration is wall-clock time since the service's interaction start. For
                // example, a start at 1000 ms and a current time of 3500 ms records 2500.
                long loadingDuration = System.currentTimeMillis() - service.interactionStartTime;
                MetricsEntry timer = metric.getTimer(timerId);
                timer.durationMillis = loadingDuration;
                timer.record();
                // The timer is looked up by id again after record. It then gets an end time from
                // the elapsed-realtime clock, which is a different clock from the wall-clock
                // duration above.
                MetricsEntry endTimer = metric.getTimer(timerId);
                endTimer.endTime = SystemClock.elapsedRealtime();
                endTimer.stop();

                manager.flush(true);

                AbstractAriaMetrics ariaMetrics = (AbstractAriaMetrics) ((ApplicationComponent) service.component).ariaMetricsProvider.get();
                ariaMetrics.recordRenderDocumentEnd(requestId);
                ariaMetrics.latencyMetricsService.setEnabled(true);
                return;
        }
    }
}
