// Stand-in for the developer-tools library's DTMetricsSink: where the tools collect a document's
// metrics events; no tools collect them in the stand-in.
package com.amazon.apl.devtools.models.performance;

import com.amazon.apl.android.metrics.MetricsEvent;

public final class DTMetricsSink {
    public static void a(DTMetricsSink sink, MetricsEvent event) {
        throw new UnsupportedOperationException("No developer tools metrics sink in the stand-in");
    }
}
