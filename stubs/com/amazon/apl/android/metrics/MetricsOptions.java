// Stand-in for the view library's MetricsOptions (the document metrics setup; none is used here).
package com.amazon.apl.android.metrics;

public final class MetricsOptions {
}
