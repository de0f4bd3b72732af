package com.amazon.alexa.datastore.client.utils.metrics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.config.MetricDimension;

/** Represents a set of constants necessary for minerva metrics reporting. */
public class MetricsConstants {

  // Global Dimensions need to be included with all the records recorded by the client.
  public final static List dimensionKeys =
      Collections.unmodifiableList(
          Arrays.asList(
              new MetricDimension[] {
                MetricDimension.COUNTRY_OF_RESIDENCE,
                MetricDimension.PLATFORM,
                MetricDimension.OTA_GROUP_NAME
              }));
  /**
   * Outcomes are stored as numbers under the *_Success metric names, so summing the metric over
   * many events counts the successes.
   */
  public static final Long SUCCESS = 1L;
  public static final Long FAILURE = 0L;
}
