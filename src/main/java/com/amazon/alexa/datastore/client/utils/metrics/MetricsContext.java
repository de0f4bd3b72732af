/*
 * Pairs the metrics recorder client with its configuration, plus one shared EMPTY marker instance.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

import recording.MetricsClient;

public final class MetricsContext {

  public static final EmptyMetric EMPTY = new EmptyMetric();
  public MetricsClient recorder;
  public MetricsConfig config;
}
