// Stand-in for the view library's MetricsEvent: one metrics event of a document.
package com.amazon.apl.android.metrics;

public class MetricsEvent {
}
