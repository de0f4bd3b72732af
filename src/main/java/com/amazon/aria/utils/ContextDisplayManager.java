/*
 * Reacts to viewhost document state changes for documents that carry a DirectiveRequest. On
 * display it records launch latency as a metric with version, URI, auth state, launch type and
 * initiator dimensions. It then broadcasts the document's event log once and reports the rendered
 * state through ContextClientWrapper. On finish it removes that context. The configuration
 * supplies the version name used in the metric dimensions.
 */
package com.amazon.aria.utils;

import android.content.Context;
import android.os.SystemClock;

import androidx.fragment.app.J_2;

import metricmodel.DimensionSpec;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.message.notification.DocumentStateChanged;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.DomainMetricsBroadcaster;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.metric.minerva.AplMetricsRouter;
import com.amazon.aria.metric.minerva.MinervaMetricsPublisher;
import com.amazon.aria.payload.DirectiveRequest;
import com.amazon.aria.payload.EventLog;
import com.amazon.aria.settings.AriaConfiguration;

import app.latency.LatencyRecorder;

import java.util.Objects;

import metricmodel.MetricsEntry;

import metrics.MetricsClient;
import metrics.MetricsManager;

public final class ContextDisplayManager {
    public final DomainMetricsBroadcaster broadcaster;
    public final Context context;
    public final ContextClientWrapper contextClientWrapper;
    public final EmbeddedWindowDisplayHandler displayHandler;
    public final LatencyRecorder latencyRecorder;
    public final AriaConfiguration settings;

    public ContextDisplayManager(Context context, ContextClientWrapper contextClientWrapper, EmbeddedWindowDisplayHandler embeddedWindowDisplayHandler, DomainMetricsBroadcaster domainMetricsBroadcaster, LatencyRecorder latencyRecorder, AriaConfiguration ariaConfiguration) {
        Objects.requireNonNull(context, "context is marked non-null but is null");
        this.context = context;
        this.contextClientWrapper = contextClientWrapper;
        this.displayHandler = embeddedWindowDisplayHandler;
        this.broadcaster = domainMetricsBroadcaster;
        this.latencyRecorder = latencyRecorder;
        this.settings = ariaConfiguration;
    }

    /**
     * startTime must come from SystemClock.elapsedRealtime, because the duration is measured
     * against that clock. For a start of 10,000 and a current reading of 10,850, the recorded
     * duration is 850 ms.
     */
    public final void recordLaunchLatency(DirectiveRequest directiveRequest, long startTime, String metricName) {
        long elapsedRealtime = SystemClock.elapsedRealtime() - startTime;
        MetricsManager createMetricsManager = AplMetricsRouter.createMetricsManager(this.context);
        MetricsClient createMetric = AplMetricsRouter.createMetric(createMetricsManager, "iw33/2/02330460");
        // A missing cached value and an empty JSON object both count as no auth state, and either
        // is sent as an empty dimension.
        boolean noAuthState = false;
        String authState = ((ApplicationComponent) AriaGlobals.INSTANCE.component).getCsmManager().cachedValue;
        if (authState == null || "{}".equals(authState)) {
            noAuthState = true;
        }
        int registerMetric = createMetric.registerMetric(new MetricsEntry(metricName, MinervaMetricsPublisher.buildDimensions(this.settings.preferences.getVersionName(), directiveRequest.presentationUri, false, noAuthState ? "" : authState)));
        // autoDismiss true is labelled Cold and false Warm.
        createMetric.addListener(registerMetric, new DimensionSpec(1, "LaunchType", directiveRequest.autoDismiss ? "Cold" : "Warm"));
        // The initiator index is read from timeToLiveInMillis. The fallback 3 is passed to
        // getSourceName just like a looked-up value.
        int initiatorIndex = directiveRequest.timeToLiveInMillis;
        // Indexes outside the known initiators fall back to the default initiator
        int initiator = (initiatorIndex >= 0 && initiatorIndex < J_2.e(3).length - 1) ? J_2.e(3)[initiatorIndex] : 3;
        createMetric.addListener(registerMetric, new DimensionSpec(1, "Initiator", amazon.speech.simclient.directive.SimClientUtils.getSourceName(initiator)));
        // The elapsed duration is recorded on one timer fetched for the metric. An end time is
        // then set on a second timer fetched for the same metric, and that timer is stopped. The
        // manager is flushed only after both steps.
        MetricsEntry durationTimer = createMetric.getTimer(registerMetric);
        durationTimer.durationMillis = elapsedRealtime;
        durationTimer.record();
        MetricsEntry endTimer = createMetric.getTimer(registerMetric);
        endTimer.endTime = SystemClock.elapsedRealtime();
        endTimer.stop();
        createMetricsManager.flush(true);
    }

    /**
     * A prepared document's state, as its viewhost reports it. Once DISPLAYED, its launch latency
     * is recorded from the time its directive arrived, its domain metrics go out and its rendered
     * state is reported as device context; once FINISHED, that context is removed. A document
     * without user data is left alone.
     */
    public final void onDocumentStateChanged(DocumentStateChanged message) {
        DocumentHandle documentHandle = message.getDocument();
        DirectiveRequest directiveRequest = DocumentUtils.getDocumentUserData(documentHandle);
        if (directiveRequest == null) {
            return;
        }
        if ("DISPLAYED".equals(message.getState())) {
            // A missing timing, or a start time of zero or less, skips the latency metric. The
            // event log and device context steps still run.
            if (directiveRequest.timing != null && directiveRequest.timing.startTimeMillis > 0L) {
                recordLaunchLatency(directiveRequest, directiveRequest.timing.startTimeMillis, "LaunchLatency");
            }
            // The DisplayedDocument event, stamped with the current UTC time, is added before
            // broadcasting, so it is part of the log that goes out.
            EventLog eventLog = directiveRequest.eventLog;
            if (eventLog != null) {
                eventLog.addEvent("DisplayedDocument", PayloadUtils.now());
                broadcaster.broadcastMetrics(eventLog);
                // Each document's metrics go out once.
                directiveRequest.eventLog = null;
            }
            contextClientWrapper.reportDocumentState(documentHandle);
        } else if ("FINISHED".equals(message.getState())) {
            contextClientWrapper.removeDeviceContext(documentHandle);
        }
    }
}
