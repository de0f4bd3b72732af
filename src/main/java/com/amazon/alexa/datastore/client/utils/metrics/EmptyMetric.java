package com.amazon.alexa.datastore.client.utils.metrics;

/** Empty marker type used by MetricsContext. */
public class EmptyMetric {}
