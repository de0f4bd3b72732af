package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.util.Preconditions;

import java.util.Map;

/**
 * Abstract class that defines the interface that a MetricRecorder instance has to
 * implement in order to support the Alexa or Non-Alexa interaction flavour.
 *
 * The public methods validate their arguments with {@link Preconditions} and defer the
 * actual recording to the internal methods implemented by the sub-classes.
 */
public abstract class CommonLatencyMetricsRecorder {
    /**
     * Allows the user to attach a batch of <groupId, schemaId, metrics> to its metric recorder.
     *
     * @param uplType an instance of the UplType containing te type of the UPL interaction for
     *                which the client is sending custom metrics.
     * @param metrics A map containing string values; only the map itself is checked, its values are not validated.
     * @param metricGroupId a String used to identify the group the client is sending.
     * @param schemaId a String used to identify the schemaId the client is sending.
     */
    public void attachMetadataCustomProcessingPoint(Map<String, String> metrics,
                                                    UplMetricsRecorder.UplType uplType,
                                                    String metricGroupId,
                                                    String schemaId) {
        // Only null is rejected here. An empty metrics map, group id or schema id is passed on,
        // whereas recordDeviceProcessingSegment requires non-empty ids.
        Preconditions.checkNotNull(metrics, "metadata");
        Preconditions.checkNotNull(uplType, "type");
        Preconditions.checkNotNull(metricGroupId, "metricGroupId");
        Preconditions.checkNotNull(schemaId, "metricSchemaId");
        // Reached only once all four arguments are non-null, so implementations can rely on that.
        internalAttachMetadataCustomProcessingPoint(metrics, uplType, metricGroupId, schemaId);
    }

    /**
     * Defers the concrete implementation to the sub-classes.
     *
     * @see CommonLatencyMetricsRecorder#attachMetadataCustomProcessingPoint(java.util.Map, amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder.UplType, java.lang.String, java.lang.String)
     * @param metrics {@link CommonLatencyMetricsRecorder#attachMetadataCustomProcessingPoint(Map, UplType, String, String)}.
     * @param uplType {@link CommonLatencyMetricsRecorder#attachMetadataCustomProcessingPoint(Map, UplType, String, String)}.
     * @param metricGroupId {@link CommonLatencyMetricsRecorder#attachMetadataCustomProcessingPoint(Map, UplType, String, String)}.
     * @param metricSchemaId {@link CommonLatencyMetricsRecorder#attachMetadataCustomProcessingPoint(Map, UplType, String, String)}.
     */
    public abstract void internalAttachMetadataCustomProcessingPoint(Map<String, String> metrics,
                                                     UplMetricsRecorder.UplType uplType,
                                                     String metricGroupId,
                                                     String metricSchemaId);

    /**
     * Records a new custom latency metrics in the metric recorder.
     * The default timestamp is {@link UplTimePoint#now()}.
     *
     * @see CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String, UplTimePoint)
     * @param pointName a String containing the name of the custom segment to be tracked.
     * @param uplType an instance of the UplType containing te type of the UPL interaction for
     *                which the client is sending custom metrics.
     * @param metricGroupId a String used to identify the group the client is sending.
     * @param metricSchemaId a String used to identify the schemaId the client is sending.
     */
    public void recordDeviceProcessingSegment(String pointName,
                                              UplMetricsRecorder.UplType uplType,
                                              String metricGroupId,
                                              String metricSchemaId) {
        // Delegates to the five-argument overload so the same validation applies. The time point
        // is taken at the moment of this call, not when a subclass later records it.
        recordDeviceProcessingSegment(pointName, uplType, metricGroupId, metricSchemaId, UplTimePoint.now());
    }

    /**
     * Defers the concrete implementation to the sub-classes.
     *
     * @see CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String)
     * @param pointName {@link CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String)}.
     * @param uplType {@link CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String)}.
     * @param metricGroupId {@link CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String)}.
     * @param metricSchemaId {@link CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String)}.
     * @param timePoint {@link CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String, UplTimePoint)}.
     */
    public abstract void internalRecordDeviceProcessingSegment(String pointName,
                                              UplMetricsRecorder.UplType uplType,
                                              String metricGroupId,
                                              String metricSchemaId,
                                              UplTimePoint timePoint);

    /**
     * Records the total user perceived latency metric in the metric recorder.
     * The default timestamp is {@link UplTimePoint#now()}.
     *
     * @see CommonLatencyMetricsRecorder#recordUserPerceivedLatency(UplType, UplTimePoint)
     * @param uplType an instance of the UplType containing te type of the UPL interaction for
     *                which the client is sending custom metrics.
     */
    public void recordUserPerceivedLatency(UplMetricsRecorder.UplType uplType) {
        // Delegates so that the checks in the two-argument overload apply. The timestamp is
        // captured here, before validation, so it reflects the call time.
        recordUserPerceivedLatency(uplType, UplTimePoint.now());
    }

    /**
     * Defers the concrete implementation to the sub-classes.
     *
     * @see CommonLatencyMetricsRecorder#recordUserPerceivedLatency(UplType, UplTimePoint)
     * @see CommonLatencyMetricsRecorder#recordUserPerceivedLatency(UplType)
     * @param uplType the type of the UPL interaction for which the client is sending custom metrics.
     * @param timePoint an instance of UPLTimePoint containing te default time point for
     *                  which the client wants to record the user perceived latency metric.
     */
    public abstract void internalRecordUserPerceivedLatency(
                                             UplMetricsRecorder.UplType uplType, UplTimePoint timePoint);

    /**
     * Records the total user perceived latency metric in the metric recorder
     * at the given time point.
     *
     * @see CommonLatencyMetricsRecorder#recordUserPerceivedLatency(UplType)
     * @param uplType {@link CommonLatencyMetricsRecorder#recordUserPerceivedLatency(UplType)}.
     * @param timePoint an instance of UPLTimePoint containing te time point for
     *                  which the client wants to record the user perceived latency metric.
     */
    public void recordUserPerceivedLatency(UplMetricsRecorder.UplType uplType,
                                           UplTimePoint timePoint) {
        Preconditions.checkNotNull(uplType, "uplType");
        // Must stay ahead of the uptime check. That check calls timePoint.getUpTimeMS(), which
        // would throw NullPointerException on a null time point instead of reporting the named
        // argument.
        Preconditions.checkNotNull(timePoint, "timePoint");
        // The uptime value itself is validated, not only the object. A time point built from a
        // non-positive uptime is refused before any subclass sees it.
        Preconditions.checkPositiveNumber(timePoint.getUpTimeMS(), "upTimeMS");
        // Subclasses receive only arguments that passed every check above.
        this.internalRecordUserPerceivedLatency(uplType, timePoint);
    }

    /**
     * Defers the concrete implementation to the sub-classes.
     *
     * @see CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String, UplTimePoint)
     * @see CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String)
     * @param pointName {@link CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String, UplTimePoint)}.
     * @param uplType {@link CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String, UplTimePoint)}.
     * @param metricGroupId {@link CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String, UplTimePoint)}.
     * @param metricSchemaId {@link CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String, UplTimePoint)}.
     * @param timePoint {@link CommonLatencyMetricsRecorder#recordDeviceProcessingSegment(String, UplType, String, String, UplTimePoint)}.
     */
    public void recordDeviceProcessingSegment(String pointName,
                                              UplMetricsRecorder.UplType uplType,
                                              String metricGroupId,
                                              String metricSchemaId,
                                              UplTimePoint timePoint) {

        // The string ids must be non-empty on this path. That is stricter than the null-only
        // checks in attachMetadataCustomProcessingPoint, so the same ids can be accepted there and
        // refused here.
        Preconditions.checkNotEmpty(pointName, "pointName");
        Preconditions.checkNotEmpty(metricGroupId, "metricGroupId");
        Preconditions.checkNotEmpty(metricSchemaId, "metricSchemaId");
        // Kept ahead of the uptime check below, which dereferences timePoint.
        Preconditions.checkNotNull(timePoint, "timePoint");
        Preconditions.checkPositiveNumber(timePoint.getUpTimeMS(), "upTimeMS");

        // Reached only once every check above has passed.
        this.internalRecordDeviceProcessingSegment(
                pointName, uplType, metricGroupId, metricSchemaId, timePoint);


    }
}
