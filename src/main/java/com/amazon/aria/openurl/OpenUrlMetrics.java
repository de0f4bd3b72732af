/*
 * Holds the metrics service and two counter ids that are passed to the open-URL handler as its
 * listener. The ids are created only when local rendering is enabled; otherwise both keep the
 * value -1.
 */
package com.amazon.aria.openurl;

import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.settings.AriaConfiguration;

import java.util.Objects;

/**
 * OpenUrlMetrics
 * Holds the metric ids used to record open-URL successes.
 */
public final class OpenUrlMetrics implements OpenUrlCallback2 {
    public final AbstractAriaMetrics metricsService;
    /**
     * The value -1 marks an id that was never created.
     */
    public int httpSuccessMetricId = -1;
    public int customSchemeMetricId = -1;

    public OpenUrlMetrics(
            AbstractAriaMetrics metricsService,
            final AriaConfiguration ariaConfiguration) {
        Objects.requireNonNull(metricsService, "metricsService is marked non-null but is null");
        Objects.requireNonNull(
                ariaConfiguration, "ariaConfiguration is marked non-null but is null");
        this.metricsService = metricsService;
        // The same local-rendering flag also turns on custom-scheme handling in
        // AriaOpenUrlCallback, so the counters exist exactly when that handling is enabled.
        if (ariaConfiguration.isLocalRenderingEnabled()) {
            this.httpSuccessMetricId =
                    metricsService.createMetricId(
                            "Aria", "HttpSchemeOpenUrlSuccess", ITelemetryProvider.Type.COUNTER);
            this.customSchemeMetricId =
                    metricsService.createMetricId(
                            "Aria", "CustomSchemeOpenUrlSuccess", ITelemetryProvider.Type.COUNTER);
        }
    }
}
