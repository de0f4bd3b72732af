/*
 * Fans every metrics call out to two publishers, a local one and a Minerva one, built from the
 * same inputs. The local publisher owns id allocation, and each new id is registered with Minerva
 * under the same number, so one integer addresses the metric in both. The constructor creates the
 * shared timer and counter ids and copies them into both publishers. Reads such as id lookup and
 * timer start come from the local publisher. Dimensions and events go only to Minerva, and
 * finishRendering goes only to the local publisher.
 */
package com.amazon.aria.metric;

import app.latency.LatencyRecorder;
import com.amazon.aria.metric.minerva.AplMetricsRouter;
import com.amazon.aria.metric.minerva.MinervaMetricsPublisher;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;
import metricmodel.MetricsExtensionBuilder;
import metrics.MetricsClient;

import android.util.Log;
import android.util.Pair;

import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.extension.metrics.MetricsExtension;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

public final class CompositeMetricsPublisher extends AbstractAriaMetrics {

    public final LocalMetricsPublisher localPublisher;
    public final MinervaMetricsPublisher minervaPublisher;

    public CompositeMetricsPublisher(MetricsContext metricsContext,
                  LatencyRecorder latencyService,
                  boolean isDebugEnabled,
                  SharedPrefsWrapper sharedPrefs,
                  AriaConfiguration configuration,
                  AplMetricsRouter metricsManager,
                  ScreenOrientationProvider screenOrientationProvider) {
        super(latencyService, metricsContext, screenOrientationProvider, sharedPrefs, configuration, isDebugEnabled);
        Objects.requireNonNull(metricsManager, "metricsManager is marked non-null but is null");

        // Both publishers must be assigned before the ids below are created, because
        // createMetricId delegates to them and would otherwise dereference null fields.
        this.minervaPublisher = new MinervaMetricsPublisher(metricsContext, latencyService, isDebugEnabled, sharedPrefs, configuration, metricsManager, screenOrientationProvider);
        this.localPublisher = new LocalMetricsPublisher(latencyService, metricsContext, screenOrientationProvider, sharedPrefs, configuration, isDebugEnabled);

        // Metrics ID
        programTimerId = createMetricId(ariaTag, "OnRestoreInstance", ITelemetryProvider.Type.COUNTER);
        // Each id goes through this class's createMetricId, so the local publisher allocates it
        // and Minerva registers the same number.
        intentReceivedCounterId = createMetricId(ariaTag, "IntentReceived", ITelemetryProvider.Type.COUNTER);
        renderDocumentTimerId = createMetricId(ariaTag, "renderDocument", ITelemetryProvider.Type.TIMER);
        pendingIntentTimerId = createMetricId(ariaTag, "renderDocument.Warm", ITelemetryProvider.Type.TIMER);
        intentReceivedTimerId = createMetricId(ariaTag, "launch", ITelemetryProvider.Type.TIMER);
        localRenderTimerId = createMetricId(ariaTag, "renderDocument.Cold", ITelemetryProvider.Type.TIMER);

        //Set Metrics Id
        localPublisher.programTimerId = programTimerId;
        localPublisher.intentReceivedCounterId = intentReceivedCounterId;
        localPublisher.renderDocumentTimerId = renderDocumentTimerId;
        localPublisher.pendingIntentTimerId = pendingIntentTimerId;
        localPublisher.intentReceivedTimerId = intentReceivedTimerId;
        localPublisher.localRenderTimerId = localRenderTimerId;

        minervaPublisher.programTimerId = programTimerId;
        minervaPublisher.intentReceivedCounterId = intentReceivedCounterId;
        minervaPublisher.renderDocumentTimerId = renderDocumentTimerId;
        minervaPublisher.pendingIntentTimerId = pendingIntentTimerId;
        minervaPublisher.intentReceivedTimerId = intentReceivedTimerId;
        minervaPublisher.localRenderTimerId = localRenderTimerId;
    }

    @Override
    public void incrementCount(int metricId, double value) {
        minervaPublisher.incrementCount(metricId, value);
        localPublisher.incrementCount(metricId, value);
    }

    @Override
    public void incrementCount(int metricId) {
        minervaPublisher.incrementCount(metricId);
        localPublisher.incrementCount(metricId);
    }

    @Override
    public void startTimer(int metricId, TimeUnit timeUnit, long timeValue) {
        localPublisher.startTimer(metricId, timeUnit, timeValue);
        minervaPublisher.startTimer(metricId, timeUnit, timeValue);
    }

    @Override
    public void stopTimer(int metricId, TimeUnit timeUnit, long startTimeMillis) {
        localPublisher.stopTimer(metricId, timeUnit, startTimeMillis);
        minervaPublisher.stopTimer(metricId, timeUnit, startTimeMillis);
    }

    @Override
    public void stopTimerAt(int metricId, long millis) {
        minervaPublisher.stopTimerAt(metricId, millis);
        localPublisher.stopTimerAt(metricId, millis);
    }

    @Override
    public void reportDimension(int metricId, String name, String value) {
        minervaPublisher.reportDimension(metricId, name, value);
    }

    @Override
    public void recordEvent(String eventName, String eventData) {
        minervaPublisher.recordEvent(eventName, eventData);
    }

    @Override
    public int createMetricId(String category, String leaf, ITelemetryProvider.Type type) {
        // The local publisher allocates the id or returns the existing one for a repeated category
        // and leaf, so a repeat skips Minerva registration once Minerva has the id. For example,
        // the first new name gets 0 and the second gets 1.
        int metricId = localPublisher.createMetricId(category, leaf, type);
        if (minervaPublisher.getMinervaMetricId(metricId) == -1) {
            minervaPublisher.createMinervaMetric(category, leaf, type, metricId);
        }
        return metricId;
    }

    @Override
    public int buildMetricId(String category, String leaf, ITelemetryProvider.Type type) {
        // Does the same as createMetricId but registers the Minerva metric inline under the
        // Minerva publisher's monitor. Any exception or AssertionError during registration is
        // logged, and the local id is still returned.
        int metricId = localPublisher.createMetricId(category, leaf, type);
        if (minervaPublisher.getMinervaMetricId(metricId) == -1) {
            synchronized (minervaPublisher) {
                String metricName = category + "." + leaf;
                // The raw Pair's first element is cast to String when passed as the registration's
                // name part.
                Pair nameParts = minervaPublisher.splitMetricName(metricName);
                try {
                    MetricsClient client = minervaPublisher.metricsManager.getMetricByName(metricName);
                    MetricsExtensionBuilder builder = minervaPublisher.createMetricBuilder(nameParts, leaf, type);
                    if (builder != null) {
                        minervaPublisher.registerMetric(client, builder, metricId, (String) nameParts.first);
                    }
                } catch (AssertionError | Exception e) {
                    Log.e("MinervaMetrics", "Exception while creating metrics extension metricId for MetricName: " + leaf
                            + " with ErrorMessage: ", e);
                }
            }
        }
        return metricId;
    }

    @Override
    public void fail(int metricId) {
        minervaPublisher.fail(metricId);
        localPublisher.fail(metricId);
    }

    @Override
    public int getMetricId(String category, String leaf) {
        // Ids come only from the local publisher, because it is the one that allocates them.
        return localPublisher.getMetricId(category, leaf);
    }

    @Override
    public void reportCrash(Thread thread, Throwable exception) {
        minervaPublisher.reportCrash(thread, exception);
        localPublisher.reportCrash(thread, exception);
    }

    @Override
    public void recordLocalRender(String lastInteractionId) {
        // Both publishers hold their own copy of these fields, so each setter writes both to keep
        // them in step.
        localPublisher.lastInteractionId = lastInteractionId;
        minervaPublisher.lastInteractionId = lastInteractionId;
    }

    @Override
    public void setLastInteractionLabel(String presentationToken) {
        minervaPublisher.presentationToken = presentationToken;
        localPublisher.presentationToken = presentationToken;
    }

    @Override
    public void setProgramName(String programName) {
        localPublisher.programName = programName;
        minervaPublisher.programName = programName;
    }

  @Override
  public void setMetricsExtension(MetricsExtension metricsExtension) {
    localPublisher.metricsExtension = metricsExtension;
    minervaPublisher.metricsExtension = metricsExtension;

  }

  @Override
    public final String getProgramTypeName() {
        // Returns the Minerva publisher's last interaction id, which recordLocalRender set.
        return minervaPublisher.lastInteractionId;
    }

    @Override
    public void finishRendering() {
        localPublisher.finishRendering();
    }

    @Override
    public void resetState() {
        minervaPublisher.resetState();
        localPublisher.resetState();
    }

    /**
     * Get the start time of a timer
     *
     * @param timerId The id of the timer
     * @return The timer start time, or 0 if the timer didn't started.
     */
    @Override
    public long getTimerStart(final int timerId) {
        // Timer state is read from the local publisher's records.
        return localPublisher.getTimerStart(timerId);
    }

    @Override
    public int createTimerId(String category, String leaf) {
        // Only looks up an existing id and creates nothing; it returns -1 if the name was never
        // created.
        return localPublisher.getMetricId(category, leaf);
    }

    @Override
    public void startTimer(int metricId) {
        minervaPublisher.startTimer(metricId);
        localPublisher.startTimer(metricId);
    }
}
