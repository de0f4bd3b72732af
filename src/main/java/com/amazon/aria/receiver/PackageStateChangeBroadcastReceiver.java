/*
 * Handles package state broadcasts. If the app is not yet active and no receiver-start segment has
 * been recorded, metrics are reset, application-start timing begins and the app is marked active.
 * Any state other than "REMOVED" has its domain taken from "PACKAGE_URI" and checked against the
 * configured list of skills allowed for proactive imports caching, falling back to a default list.
 * For an allowed domain it logs, increments a "PackageStateChangeCount" counter tagged with
 * version and domain, flushes, and registers a connection callback that carries the intent.
 */
package com.amazon.aria.receiver;

import app.latency.DecodeUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.aria.AriaGlobals;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.RenderingComponent;
import com.amazon.aria.directive.DspmConnectionCallback;
import com.amazon.aria.directive.PackageManagerHolder;
import com.amazon.aria.metric.MetricEvent;
import com.amazon.aria.metric.MetricsContext;
import com.amazon.aria.metric.MetricsManager;
import com.amazon.aria.metric.minerva.AplMetricsRouter;
import com.amazon.aria.metric.minerva.MinervaMetricsPublisher;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.DirectiveUtils;
import com.amazon.aria.utils.LogFormatter;

import java.util.Objects;

import java.util.concurrent.atomic.AtomicInteger;

import metricmodel.MetricsCounter;

import metrics.MetricsClient;

import org.json.JSONArray;

public class PackageStateChangeBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "PackageStateChangeBroadcastReceiver";
    /**
     * Process-wide counter giving each handled broadcast its own trace id suffix.
     */
    public static final AtomicInteger sequence = new AtomicInteger();

    @Override
    public final void onReceive(Context context, Intent intent) {
        AriaGlobals instance = AriaGlobals.INSTANCE;
        MetricsContext metricsManager = ((ApplicationComponent) instance.component).getMetricReporter();
        if (!instance.active) {
            MetricsManager manager = (MetricsManager) metricsManager;
            boolean started;
            // The segment map is read under the manager's lock, the same lock object the manager
            // exposes for it.
            synchronized (manager.lock) {
                started = manager.metricSegments.containsKey(MetricEvent.BROADCAST_RECEIVER_START);
            }
            // When a receiver-start segment is already present, the manager is not reset and the
            // active flag is not set here.
            if (!started) {
                manager.reset();
                manager.takeStartTime(MetricEvent.APPLICATION_START);
                instance.active = true;
            }
        }
        String state = intent.getStringExtra("STATE");
        // A missing state only logs; "REMOVED" falls through with no action at all.
        if (state == null) {
            Log.e(TAG, "No package state received in intent.");
        } else if (!state.equals("REMOVED")) {
            String domainName =
                    DirectiveUtils.getPackageNameFromUri(intent.getStringExtra("PACKAGE_URI"));
            // A domain that cannot be derived from the URI throws here.
            Objects.requireNonNull(domainName, "domainName is marked non-null but is null");
            AriaConfiguration configuration = ((ApplicationComponent) instance.component).getSettingsStore();
            // Starts from the static default list, which stays in use if reading the configured
            // array throws for any reason.
            JSONArray allowedSkills = AriaConfiguration.skillsAllowedForProactiveImportsCaching;
            try {
                allowedSkills = configuration.getConfig().getJSONArray("skillsAllowedForProactiveImportsCaching");
            } catch (Exception e) {
                Log.w("AriaConfiguration",
                        "There was a problem reading skills allowed proactive imports caching from Arcus, falling back to default");
            }
            // Domains are matched exactly against the list entries; unlisted domains do nothing
            // further.
            if (AriaConfiguration.toStringList(allowedSkills).contains(domainName)) {
                intent.getStringExtra("PACKAGE_URI");
                // Control characters are stripped only for the log line and trace id.
                String action = intent.getAction().replaceAll("[\\x00-\\x1F\\x7F]", "");
                LogFormatter.logInfo(
                        TAG,
                        "onReceive",
                        DecodeUtils.newConcat(action, "-").append(sequence.incrementAndGet()).toString(),
                        action);
                "Calling DSPMPackageStateBroadcastHandler for the domain: ".concat(domainName);
                RenderingComponent component = AriaGlobals.INSTANCE.component;
                Objects.requireNonNull(context, "context is marked non-null but is null");
                SharedPrefsWrapper sharedPrefsWrapper = (SharedPrefsWrapper) ((ApplicationComponent) component).prefsProvider.get();
                // A new metrics session is created for each broadcast and flushed right after the
                // counter is incremented.
                metrics.MetricsManager metricsSession = AplMetricsRouter.createMetricsManager(context);
                MetricsClient metricsClient =
                        AplMetricsRouter.createMetric(
                                metricsSession, "qgg8/2/02330460");
                metricsClient.incrementCounter(
                        metricsClient.registerMetric(
                                new MetricsCounter(
                                        "PackageStateChangeCount",
                                        MinervaMetricsPublisher.buildDimensions(
                                                sharedPrefsWrapper.getVersionName(),
                                                "Aria.".concat(domainName),
                                                false,
                                                ""))));
                metricsSession.flush(true);
                PackageManagerHolder packageManagerHolder =
                        (PackageManagerHolder) ((ApplicationComponent) component).packageManagerHolder.get();
                // The holder and intent go to a callback registered on the package manager client;
                // this method does nothing after the registration.
                DspmConnectionCallback callback = new DspmConnectionCallback(packageManagerHolder, intent);
                packageManagerHolder.packageManagerClient.registerPackageManagerConnectionCallback(callback);
            }
        }
    }
}
