package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder.UplType;
import amazon.speech.util.Preconditions;

import android.os.Bundle;

import java.util.Map;

import lombok.Getter;
import lombok.ToString;

/**
 * Holds custom metadata for a processing point
 */
@ToString
public class UplMetadata {

    private static final String TAG = "UplMetadata";

    /**
     * Key used to access the directive-id.
     */
    private static final String KEY_DIRECTIVE_ID = "directiveId";

    /**
     * Key used to access the upl metadata.
     */
    private static final String KEY_METADATA = "uplMetadata";

    /**
     * Key used to access the upl type.
     */
    private static final String KEY_UPL_TYPE = "uplType";

    /**
     * Key used to access the schema id.
     */
    private static final String KEY_SCHEMA_ID = "metricSchemaId";

    /**
     * Key used to access the group id.
     */
    private static final String KEY_GROUP_ID = "metricGroupId";

    @Getter
    private final String mDirectiveId;

    @Getter
    private final UplType mUplType;

    @Getter
    private final String mGroupId;

    @Getter
    private final String mSchemaId;

    /**
     * The metadata map is wrapped without copying, so the caller's later changes are visible.
     */
    private final ParcelableMetadataMap mMetadataMap;

    /**
     * Used to initialize the UplMetadata
     *
     * @param directiveId The directive ID
     * @param metadata    The custom metadata
     * @param uplType     The UPL type of the metadata
     * @param groupId     The metric group ID
     * @param schemaId    The metric schema ID
     */
    public UplMetadata(final String directiveId,
                       final Map<String, String> metadata,
                       final UplType uplType,
                       final String groupId,
                       final String schemaId) {
        // Only null is rejected, so empty ID strings are accepted here, unlike in
        // NonAlexaUplMetadata.
        Preconditions.checkNotNull(directiveId, KEY_DIRECTIVE_ID);
        Preconditions.checkNotNull(metadata, "metadata");
        Preconditions.checkNotNull(uplType, KEY_UPL_TYPE);
        Preconditions.checkNotNull(groupId, "groupId");
        Preconditions.checkNotNull(schemaId, "schemaId");

        mDirectiveId = directiveId;
        mMetadataMap = new ParcelableMetadataMap(metadata);
        mUplType = uplType;
        mGroupId = groupId;
        mSchemaId = schemaId;
    }

    /**
     * Builds a UplMetadata from Bundle
     *
     * @param bundle The Bundle containing all the needed data
     * @return The newly built UplMetadata
     */
    public static UplMetadata fromBundle(final Bundle bundle) {
        Preconditions.checkNotNull(bundle, "bundle");
        // This must come before getParcelable. A bundle from another process needs this class
        // loader to rebuild ParcelableMetadataMap.
        bundle.setClassLoader(UplMetadata.class.getClassLoader());

        final String directiveId = bundle.getString(KEY_DIRECTIVE_ID);

        // A missing metadata key leaves this null.
        final ParcelableMetadataMap uplMetadata = bundle.getParcelable(KEY_METADATA);
        final String uplType = bundle.getString(KEY_UPL_TYPE);
        final String groupId = bundle.getString(KEY_GROUP_ID);
        final String schemaId = bundle.getString(KEY_SCHEMA_ID);

        return new UplMetadata(
                directiveId,
                uplMetadata.getMetadata(),
                UplType.fromString(uplType),
                groupId,
                schemaId);
    }

    /**
     * Return Metadata map
     */
    public Map<String, String> getMetadata() {
        return mMetadataMap.getMetadata();
    }

    /**
     * Returns a Bundle which represents the UplMetadata passed to the constructor.
     * <p>
     * This Bundle should be passed to recreate the UplMetadata using {@link #fromBundle(Bundle)}, which would
     * result in same UplMetadata passed to this instance
     *
     * @return Bundle
     */
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_DIRECTIVE_ID, mDirectiveId);
        bundle.putString(KEY_UPL_TYPE, mUplType.name());
        bundle.putString(KEY_GROUP_ID, mGroupId);
        bundle.putString(KEY_SCHEMA_ID, mSchemaId);
        // The wrapper is stored directly, matching the getParcelable read in fromBundle.
        bundle.putParcelable(KEY_METADATA, mMetadataMap);

        return bundle;
    }
}
