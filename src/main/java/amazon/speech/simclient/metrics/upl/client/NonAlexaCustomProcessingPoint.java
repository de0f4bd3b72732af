package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.metrics.upl.client.utils.BundleHelper;
import amazon.speech.simclient.metrics.upl.client.utils.ISchemaIdContainer;
import amazon.speech.util.Preconditions;

import android.os.Bundle;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * NonAlexaTypedProcessingPoint extension carrying a custom segment name with its metric group and schema ids.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class NonAlexaCustomProcessingPoint extends NonAlexaTypedProcessingPoint implements ISchemaIdContainer {
    /**
     * With callSuper = true, equals, hashCode and toString cover the inherited fields as well as
     * these three.
     */
    private final String mPointName;

    private final String mGroupId;

    private final String mSchemaId;

    /**
     * These keys must differ from the keys the superclasses write in toBundle. Otherwise putString
     * would replace the base value under the same key.
     */
    private static final String KEY_POINT_NAME = "pointName";
    private static final String KEY_METRIC_SCHEMA_ID = "metricSchemaId";
    private static final String KEY_METRIC_GROUP_ID = "metricGroupId";

    /**
     * Constructor with parameter validation; the common values are handled by
     * {@link NonAlexaTypedProcessingPoint#NonAlexaTypedProcessingPoint(String, String, String, long, String)}.
     * @param version Version of the UplProcessingPoint implementation.
     * @param interactionId Unique id of the interaction data.
     * @param clientId @see {@link CommonLatencyMetricsRecorder}.
     * @param timestamp Long uptime timestamp in milliseconds.
     * @param uplType type of the UPL interaction.
     * @param customProcessingPoint name of the custom segment to be tracked.
     * @param groupId @see {@link CommonLatencyMetricsRecorder}.
     * @param schemaId @see {@link CommonLatencyMetricsRecorder}.
     */
    public NonAlexaCustomProcessingPoint(String version,
                                         String interactionId,
                                         String clientId,
                                         long timestamp,
                                         String uplType,
                                         String customProcessingPoint,
                                         String groupId,
                                         String schemaId) {
        // Java requires super() to run first, so the base values are validated before the custom
        // ones below.
        super(version, interactionId, clientId, timestamp, uplType);
        // Both constructors run this check. The custom values are therefore validated even on the
        // path that takes an already built time point.
        constructorPreconditions(customProcessingPoint, groupId, schemaId);
        mPointName = customProcessingPoint;
        mGroupId = groupId;
        mSchemaId = schemaId;
    }

    /**
     * Constructor from an already built time point and UPL type.
     * @param interactionId Unique id of the interaction data.
     * @param clientId @see {@link CommonLatencyMetricsRecorder}.
     * @param timePoint time point of the processing point.
     * @param uplType type of the UPL interaction.
     * @param customProcessingPoint name of the custom segment to be tracked.
     * @param groupId @see {@link CommonLatencyMetricsRecorder}.
     * @param schemaId @see {@link CommonLatencyMetricsRecorder}.
     */
    public NonAlexaCustomProcessingPoint(String interactionId,
                                         String clientId,
                                         UplTimePoint timePoint,
                                         UplMetricsRecorder.UplType uplType,
                                         String customProcessingPoint,
                                         String groupId,
                                         String schemaId) {
        // The base values arrive already typed here. Only the custom values below are checked in
        // this class.
        super(interactionId, clientId, timePoint, uplType);
        constructorPreconditions(customProcessingPoint, groupId, schemaId);
        mPointName = customProcessingPoint;
        mGroupId = groupId;
        mSchemaId = schemaId;
    }

    /**
     * Validates the custom segment values.
     * @param pointName See {@link CommonLatencyMetricsRecorder#recordDeviceProcessingSegment}.
     * @param groupId See {@link CommonLatencyMetricsRecorder#recordDeviceProcessingSegment}.
     * @param schemaId See {@link CommonLatencyMetricsRecorder#recordDeviceProcessingSegment}.
     */
    private void constructorPreconditions(String pointName,
                                          String groupId,
                                          String schemaId) {
        Preconditions.checkNotEmpty(pointName, "pointName");
        Preconditions.checkNotEmpty(groupId, KEY_METRIC_GROUP_ID);
        Preconditions.checkNotEmpty(schemaId, KEY_METRIC_SCHEMA_ID);
    }

    /**
     * Similar to {@link NonAlexaCustomProcessingPoint#NonAlexaCustomProcessingPoint(String, String, String, long, String, String, String, String)}
     * with a contract enforced at runtime by {@link Preconditions}.
     * @param bundle a valid bundle containing the needed data.
     * @return an instance of a NonAlexaCustomProcessingPoint initialized with the data contained in the bundle.
     */
    public static NonAlexaCustomProcessingPoint fromBundle(Bundle bundle) {
        // Checked before any of the static getters read the bundle.
        Preconditions.checkNotNull(bundle, "bundle");

        // The shared values are read through the base classes' static getters, so their key names
        // stay defined only there. The order matches the eight-argument constructor, which then
        // validates everything.
        return new NonAlexaCustomProcessingPoint(
                NonAlexaDefaultProcessingPoint.getVersionValue(bundle),
                NonAlexaDefaultProcessingPoint.getInteractionIdValue(bundle),
                NonAlexaDefaultProcessingPoint.getClientIdValue(bundle),
                NonAlexaDefaultProcessingPoint.getTimestampValue(bundle),
                NonAlexaTypedProcessingPoint.getUplTypeValue(bundle),
                getPointNameValue(bundle),
                getMetricGroupIdValue(bundle),
                getMetricSchemaIdValue(bundle));
    }

    /**
     * Extracts the value of the key "metricGroupId" from the given bundle.
     * @param bundle a valid bundle.
     * @return String the value of the key "metricGroupId".
     */
    public static String getMetricGroupIdValue(Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, KEY_METRIC_GROUP_ID);
    }

    /**
     * Extracts the value of the key "metricSchemaId" from the given bundle.
     * @param bundle a valid bundle.
     * @return String the value of the key "metricSchemaId".
     */
    public static String getMetricSchemaIdValue(Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, KEY_METRIC_SCHEMA_ID);
    }

    /**
     * Extracts the value of the key "pointName" from the given bundle.
     * @param bundle a valid bundle.
     * @return String the value of the key "pointName".
     */
    public static String getPointNameValue(Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, KEY_POINT_NAME);
    }

    /**
     * Serialize the current instance into a Bundle.
     * @return a newly created instance of Bundle.
     */
    @Override
    public Bundle toBundle() {
        // Starts from the superclass bundle so the base keys are included, then adds the three
        // custom ones. fromBundle reads the same keys back.
        Bundle bundle = super.toBundle();

        bundle.putString(KEY_POINT_NAME, getPointName());
        bundle.putString(KEY_METRIC_GROUP_ID, getGroupId());
        bundle.putString(KEY_METRIC_SCHEMA_ID, getSchemaId());

        return bundle;
    }
}
