package com.amazon.apl.metricsextensionV2.Destination;

import app.config.MetricDimension;
import config.MetricEvent;
import config.MinervaClient;

import client.MinervaClientImpl;

import android.content.Context;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.amazon.alexaext.metricsextensionv2.Destination;
import com.amazon.alexaext.metricsextensionv2.Metric;
import com.amazon.apl.metricsextensionV2.DestinationUtils.MinervaDestinationUtils;
import com.amazon.apl.metricsextensionV2.DestinationUtils.MinervaOptions;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each Metric as its own MetricEvent. The event carries the configured group and schema, the
 * predefined keys, the common dimensions and the metric's own dimensions.
 */
public class MinervaDestination extends Destination {

  private static final String TAG = "MinervaDestination";

  private final MinervaOptions mMinervaOptions;
  private final JSONObject mCommonDimensions;
  private final MinervaClient mMinervaClient;
  private final MetricEventCreator mMetricEventCreator;

  public MinervaDestination(@NonNull final MinervaOptions minervaOptions,
                            @NonNull final JSONObject commonDimensions,
                            @NonNull final MinervaClient minervaClient,
                            @NonNull final MinervaDestination.MetricEventCreator metricEventCreator) {
    this.mMinervaOptions = minervaOptions;
    this.mCommonDimensions = commonDimensions;
    this.mMinervaClient = minervaClient;
    this.mMetricEventCreator = metricEventCreator;
  }

  @Override
  public void publish(@NonNull final Metric metric) {
    // Steps run in order: name and value, predefined keys, common dimensions, then per-metric
    // dimensions last. Nothing is dispatched until all are added.
    try {
      // Create metric event
      MetricEvent metricEvent = mMetricEventCreator.createMetricEvent(mMinervaOptions.getGroupId(), mMinervaOptions.getSchemaId());
      // Add metric name and its value
      metricEvent.attributes.setValue(metric.getName(), metric.getValue());
      // Add predefined dimension
      addPredefinedDimensionsToEvent(metricEvent);
      // Add common dimension
      addCommonDimensions(metricEvent);
      // Addition of any extra provided dimensions
      addExtraProvidedDimensions(metric, metricEvent);
      ((MinervaClientImpl) mMinervaClient).eventDispatcher.publish(metricEvent);

    } catch (JSONException e) {
      // The metric is dropped: the event is never dispatched and only this log line remains.
      Log.e(TAG, "Invalid dimensions provided. Unable to add common dimensions.");
    }
  }

  @Override
  public void publish(@NonNull final List<Metric> metricList) {
    // Each metric is published on its own, so a JSONException skips only that metric and the rest
    // of the list is still sent.
    for (Metric metric : metricList) {
      publish(metric);
    }
  }

  /**
   * Adds pre-defined dimension provided in options to {@link MetricEvent}.
   *
   * @param metricEvent {@link MetricEvent}.
   */
  private void addPredefinedDimensionsToEvent(@NonNull final MetricEvent metricEvent) {
    for (MetricDimension metricDimension : mMinervaOptions.getMinervaPredefinedKeys()) {
      metricEvent.attributes.addPredefinedKey(metricDimension);
    }
  }

  /**
   * Add extra provided per metric dimensions to {@link MetricEvent}.
   *
   * @param metric {@link Metric}.
   * @param metricEvent {@link MetricEvent}.
   */
  private void addExtraProvidedDimensions(@NonNull final Metric metric, @NonNull final MetricEvent metricEvent) {
    for (Map.Entry<String, String> entry : metric.getDimensions().entrySet()) {
      metricEvent.addDimension(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Creates an instance of MinervaDestination.
   *
   * @param destinationSettings Destination settings JSONObject.
   *                            Expected format for Minerva
   *                            {
   *                            "type": "AMAZON_MINERVA",
   *                            "schemaId": "<schema-id>",
   *                            "groupId": "<group-id>",
   *                            "predefinedKeys": [
   *                            "DEVICE_SERIAL_NUMBER",
   *                                  "DEVICE_TYPE",
   *                                  "MARKETPLACE",
   *                                  "OS_VERSION",
   *                                  "TEMPORAL_UNIT",
   *                                  "TEMPORAL_COUNT"]
   *                            }
   * @param applicationContext  Application context.
   * @param commonDimensions    Dimensions that need to be added to the events by default
   * @return Instance of {@link MinervaDestination} for AMAZON_MINERVA type.
   */
  public static MinervaDestination create(@NonNull final JSONObject destinationSettings,
                                          @NonNull final Context applicationContext,
                                          @NonNull final JSONObject commonDimensions) throws JSONException {
    // The options parse can throw JSONException or IllegalArgumentException. The client is the
    // shared process-wide instance, not a new one.
    return new MinervaDestination(MinervaDestinationUtils.getMinervaOptionsFromSettings(destinationSettings),
        commonDimensions,
        getMinervaClient(applicationContext),
        new MetricEventCreator());
  }

  @VisibleForTesting
  public static MinervaClient getMinervaClient(@NonNull final Context applicationContext) {
    // Returns the same cached client on every call after the first.
    return MinervaDestinationUtils.getInstanceForMinervaClient(applicationContext);
  }

  @VisibleForTesting
  public void addCommonDimensions(@NonNull MetricEvent metricEvent) throws JSONException {
    Iterator<String> dimKeys = mCommonDimensions.keys();
    while (dimKeys.hasNext()) {
      String key = dimKeys.next();
      // getString turns numeric or boolean values into text, so {"count": 3} is added as "3".
      metricEvent.addDimension(key, mCommonDimensions.getString(key));
    }
  }

  /**
   * Creates {@link MetricEvent}.
   */
  public static class MetricEventCreator {
    /**
     * @param groupID  GroupID provided in the destination settings.
     * @param schemaID schemaID provided in the destination settings.
     * @return {@link MetricEvent} created for a metric.
     */
    public MetricEvent createMetricEvent(@NonNull final String groupID,
                                         @NonNull final String schemaID) {
      // A new event is built for every metric published.
      return new MetricEvent(groupID, schemaID);
    }
  }
}
