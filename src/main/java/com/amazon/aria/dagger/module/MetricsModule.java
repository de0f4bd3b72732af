/*
 * Wires the metrics pipeline through Dagger @Provides methods. The LatencyRecorder is a composite
 * of two recorders, each given the same executor, the domain "Aria", the CallbackHub supplier and
 * confirmBeforeSending. MetricsManager takes that recorder as the MetricsContext, and
 * CompositeMetricsPublisher combines the MetricsContext, the recorder, preferences, configuration,
 * the APL metrics router and screen orientation into AbstractAriaMetrics.
 * DomainMetricsBroadcaster, AplMetricsRouter and TsbEmitter each need only a Context and are also
 * served by MetricsModuleFactory.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.aria.DomainMetricsBroadcaster;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.CompositeMetricsPublisher;
import com.amazon.aria.metric.MetricsContext;
import com.amazon.aria.metric.MetricsManager;
import com.amazon.aria.metric.ScreenOrientationProvider;
import com.amazon.aria.metric.minerva.AplMetricsRouter;
import com.amazon.aria.metric.tsb.TsbEmitter;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;

import app.latency.CallbackHub;
import app.latency.CompositeLatencyMetricsManagerBuilder;
import app.latency.LatencyMetricsManagerBuilder;
import app.latency.LatencyRecorder;
import app.latency.TsbLatencyMetricsManagerBuilder;

import dagger.Provides;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

public class MetricsModule {
    @Provides
    public AbstractAriaMetrics provideMetricsService(
            MetricsContext metricsContext,
            LatencyRecorder latencyRecorder,
            SharedPrefsWrapper sharedPrefsWrapper,
            AriaConfiguration ariaConfiguration,
            AplMetricsRouter metricsManager,
            ScreenOrientationProvider screenOrientationProvider) {
        // Arguments are positional, including the literal false in third place, so they must
        // follow the CompositeMetricsPublisher constructor order exactly.
        return new CompositeMetricsPublisher(
                metricsContext,
                latencyRecorder,
                false,
                sharedPrefsWrapper,
                ariaConfiguration,
                metricsManager,
                screenOrientationProvider);
    }

    @Provides
    public DomainMetricsBroadcaster provideAriaSettingsStore(Context context) {
        return new DomainMetricsBroadcaster(context);
    }

    @Provides
    public LatencyRecorder provideLatencyMetricsService(
        ExecutorService executorService,
        Context context) {
        // The first recorder is the only one given board and app identifiers; both recorders run
        // on the injected executor.
        LatencyRecorder cueLatencyMetricsService =
            LatencyMetricsManagerBuilder.builder()
                .context(context)
                .swBoardID("YOUR_SW_BOARD_ID")
                .appID("YOUR_APP_ID")
                .domainName("Aria")
                .executor(executorService)
                .callbackHub(CallbackHub::getCallbackHub)
                .confirmBeforeSending(true)
                .build();

        // The second recorder shares the domain name, executor, callback hub and confirm flag with
        // the first but gets no board or app identifiers.
        LatencyRecorder tsbLatencyMetricsService =
                TsbLatencyMetricsManagerBuilder.builder()
                        .context(context)
                        .executor(executorService)
                        .domainName("Aria")
                        .confirmBeforeSending(true)
                        .callbackHub(CallbackHub::getCallbackHub)
                        .build();

        // Both recorders go into the composite in list order, the first one ahead of the Tsb one,
        // and the composite is what callers receive.
        return
            CompositeLatencyMetricsManagerBuilder.builder()
                .latencyMetricsServices(Arrays.asList(
                    cueLatencyMetricsService,
                    tsbLatencyMetricsService
                ))
            .build();
    }

    @Provides
    public MetricsContext provideMetricsReporter(
            ExecutorService executorService,
            LatencyRecorder latencyRecorder,
            Context context) {
        // The application context is passed instead of the injected one, so the manager holds no
        // reference to a shorter-lived context.
        return new MetricsManager(
                executorService,
                latencyRecorder,
                context.getApplicationContext());
    }

    @Provides
    public AplMetricsRouter provideTelemetryHelper(Context context) {
        // The router gets its own metrics manager from the static factory on every call, plus a
        // literal false flag.
        return new AplMetricsRouter(AplMetricsRouter.createMetricsManager(context), false);
    }

    @Provides
    public TsbEmitter provideTsbMetrics(Context context) {
        return new TsbEmitter(context);
    }
}
