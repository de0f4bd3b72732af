/*
 * Extends the default processing point with a point name, a metric group id and a schema id, each
 * of which must be non-empty when the point is built. It adds the three to the bundle the parent
 * builds, so the point travels as one Bundle.
 */
package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.util.Preconditions;

import android.os.Bundle;

/**
 * A named segment of the device's own processing within a directive's UPL, recorded under a
 * metric group and schema.
 */
public class CustomProcessingPoint extends DefaultProcessingPoint {
    /**
     * These bundle keys are also handed to the precondition checks alongside each value.
     */
    private static final String KEY_POINT_NAME = "pointName";
    private static final String KEY_METRIC_GROUP_ID = "metricGroupId";
    private static final String KEY_METRIC_SCHEMA_ID = "metricSchemaId";

    private final String mPointName;
    private final String mGroupId;
    private final String mSchemaId;

    public CustomProcessingPoint(String directiveId, UplTimePoint timePoint,
            UplMetricsRecorder.UplType uplType, String pointName, String groupId, String schemaId) {
        super(directiveId, timePoint, uplType);
        Preconditions.checkNotEmpty(pointName, KEY_POINT_NAME);
        Preconditions.checkNotEmpty(groupId, KEY_METRIC_GROUP_ID);
        Preconditions.checkNotEmpty(schemaId, KEY_METRIC_SCHEMA_ID);
        mPointName = pointName;
        mGroupId = groupId;
        mSchemaId = schemaId;
    }

    @Override
    public Bundle toBundle() {
        // Starts from the parent's bundle and adds to it, so every entry the parent writes is kept
        // beside the three added here.
        final Bundle bundle = super.toBundle();
        bundle.putString(KEY_POINT_NAME, mPointName);
        bundle.putString(KEY_METRIC_GROUP_ID, mGroupId);
        bundle.putString(KEY_METRIC_SCHEMA_ID, mSchemaId);
        return bundle;
    }
}
