package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder.UplType;
import amazon.speech.simclient.metrics.upl.client.utils.ISchemaIdContainer;
import amazon.speech.util.Preconditions;

import android.os.Bundle;

import java.util.Map;

import lombok.Getter;
import lombok.ToString;

/**
 * Holds custom metadata for a Non-Alexa processing point
 */
@ToString
public class NonAlexaUplMetadata implements ISchemaIdContainer {

    private static final String KEY_INTERACTION_ID = "interactionId";

    private static final String KEY_CLIENT_ID = "clientId";

    private static final String KEY_METADATA = "uplMetadata";

    private static final String KEY_UPL_TYPE = "uplType";

    private static final String KEY_GROUP_ID = "metricGroupId";

    private static final String KEY_SCHEMA_ID = "metricSchemaId";

    @Getter
    private final String mInteractionId;

    @Getter
    private final String mClientId;

    @Getter
    private final UplType mUplType;

    @Getter
    private final String mGroupId;

    @Getter
    private final String mSchemaId;

    private final ParcelableMetadataMap mMetadataMap;

    /**
     * Used to initialize the NonAlexaUplMetadata
     *
     *
     * @param interactionId Non-Alexa interaction ID
     * @param clientId Client ID
     * @param metadata The custom metadata
     * @param uplType The UPL type of the metadata
     * @param groupId The metric group ID
     * @param schemaId The metric schema ID
     */
    public NonAlexaUplMetadata(final String interactionId,
                               final String clientId,
                               final Map<String, String> metadata,
                               final UplType uplType,
                               final String groupId,
                               final String schemaId) {

        // All ID strings must be non-empty, and metadata and uplType must be non-null. An empty
        // metadata map is still accepted.
        Preconditions.checkNotEmpty(interactionId, KEY_INTERACTION_ID);
        Preconditions.checkNotEmpty(clientId, KEY_CLIENT_ID);
        Preconditions.checkNotNull(metadata, "metadata");
        Preconditions.checkNotNull(uplType, KEY_UPL_TYPE);
        Preconditions.checkNotEmpty(groupId, "groupId");
        Preconditions.checkNotEmpty(schemaId, "schemaId");

        mInteractionId = interactionId;
        mClientId = clientId;
        mMetadataMap = new ParcelableMetadataMap(metadata);
        mUplType = uplType;
        mGroupId = groupId;
        mSchemaId = schemaId;
    }

    /**
     * Builds a NonAlexaUplMetadata from Bundle
     *
     * @param bundle The Bundle containing all the needed data
     * @return The newly built NonAlexaUplMetadata
     */
    public static NonAlexaUplMetadata fromBundle(final Bundle bundle) {
        Preconditions.checkNotNull(bundle, "bundle");
        // This must run before getParcelable at the metadata key. Otherwise a bundle that crossed
        // processes may lack the class loader needed to rebuild ParcelableMetadataMap.
        bundle.setClassLoader(NonAlexaUplMetadata.class.getClassLoader());

        final String interactionId = bundle.getString(KEY_INTERACTION_ID);
        final String clientId = bundle.getString(KEY_CLIENT_ID);
        // A missing key gives null here, and the constructor checks then reject it.
        final String uplType = bundle.getString(KEY_UPL_TYPE);
        final String groupId = bundle.getString(KEY_GROUP_ID);
        final String schemaId = bundle.getString(KEY_SCHEMA_ID);
        final ParcelableMetadataMap uplMetadata = bundle.getParcelable(KEY_METADATA);

        return new NonAlexaUplMetadata(
                interactionId,
                clientId,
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
     * Returns a Bundle which represents the NonAlexaUplMetadata passed to the constructor.
     * <p>
     * This Bundle should be passed to recreate the NonAlexaUplMetadata using {@link #fromBundle(Bundle)}, which would
     * result in same NonAlexaUplMetadata passed to this instance
     *
     * @return Bundle
     */
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_INTERACTION_ID, mInteractionId);
        bundle.putString(KEY_CLIENT_ID, mClientId);
        // name() is used here, while NonAlexaTypedProcessingPoint writes toString(). fromBundle
        // parses this with UplType.fromString.
        bundle.putString(KEY_UPL_TYPE, mUplType.name());
        bundle.putString(KEY_GROUP_ID, mGroupId);
        bundle.putString(KEY_SCHEMA_ID, mSchemaId);
        // The wrapper itself is stored, and fromBundle reads it back as a ParcelableMetadataMap.
        bundle.putParcelable(KEY_METADATA, mMetadataMap);

        return bundle;
    }
}
