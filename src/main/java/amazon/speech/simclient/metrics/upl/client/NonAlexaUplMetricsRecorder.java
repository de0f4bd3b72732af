package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder.UplType;
import amazon.speech.util.Preconditions;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import java.util.Map;

/**
 * Per-interaction recorder. Every point it sends carries the interaction and client IDs fixed at
 * creation.
 */
public class NonAlexaUplMetricsRecorder extends CommonLatencyMetricsRecorder {

    private static final String TAG = "SPCH-UplMetricsRecorder";

    private final String mInteractionId;

    private final String mClientId;

    private final NonAlexaUplMetricsClient mNonAlexaUplMetricsClient;

    /**
     * Primary constructor, internally used only for tests
     *
     * @param interactionId    The unique identifier for the interaction
     * @param clientId         Client ID
     * @param nonAlexaUplMetricsClient An instance of {@link NonAlexaUplMetricsClient}
     */
    @VisibleForTesting
    public NonAlexaUplMetricsRecorder(final String interactionId,
                                      final String clientId,
                                      final NonAlexaUplMetricsClient nonAlexaUplMetricsClient) {

        mInteractionId = interactionId;
        mClientId = clientId;
        mNonAlexaUplMetricsClient = nonAlexaUplMetricsClient;
    }

    /**
     * Creates a NonAlexaUplMetricsRecorder which can be used to record metric data.
     *
     * @param interactionId Non-Alexa interaction ID
     * @param clientId      Client ID
     * @param context       instance of {@link Context}
     * @return NonAlexaUplMetricsRecorder which is used to record metric data
     */
    public static NonAlexaUplMetricsRecorder createRecorder(final String interactionId,
                                                            final String clientId,
                                                            final Context context) {
        // clientId is not checked here. The point and metadata constructors apply their own checks
        // when something is recorded.
        Preconditions.checkNotEmpty(interactionId, "interactionId");
        Preconditions.checkNotNull(context, "context");
        return new NonAlexaUplMetricsRecorder(interactionId, clientId,
                NonAlexaUplMetricsClient.getInstance(context));
    }

    private void internalRecordInteractionStart(final String interactionLabel,
                                                final UplTimePoint timePoint) {
        // A null or empty label throws from this constructor before anything reaches the client.
        final NonAlexaInteractionStartProcessingPoint interactionStartProcessingPoint =
                new NonAlexaInteractionStartProcessingPoint(
                        mInteractionId,
                        mClientId,
                        timePoint,
                        interactionLabel);
        mNonAlexaUplMetricsClient.recordInteractionStart(interactionStartProcessingPoint);
    }

    @Override
    public void internalAttachMetadataCustomProcessingPoint(final Map<String, String> metadata,
                                                            final UplType uplType,
                                                            final String groupId,
                                                            final String schemaId) {
        // groupId and schemaId must be non-empty, and metadata must be non-null, or construction
        // throws.
        final NonAlexaUplMetadata nonAlexaUploMetadata =
                new NonAlexaUplMetadata(mInteractionId, mClientId,
                        metadata, uplType, groupId, schemaId);
        mNonAlexaUplMetricsClient.attachMetadataCustomProcessingPoint(nonAlexaUploMetadata);
    }

    @Override
    public void internalRecordDeviceProcessingSegment(final String processingName,
                                                      final UplType uplType,
                                                      final String groupId,
                                                      final String schemaId,
                                                      final UplTimePoint timePoint) {
        final NonAlexaCustomProcessingPoint nonAlexaCustomProcessingPoint =
                new NonAlexaCustomProcessingPoint(mInteractionId, mClientId, timePoint, uplType,
                        processingName, groupId, schemaId);
        mNonAlexaUplMetricsClient.recordDeviceProcessingSegment(nonAlexaCustomProcessingPoint);
    }

    @Override
    public void internalRecordUserPerceivedLatency(final UplType uplType, final UplTimePoint timePoint) {
        // A null uplType is rejected by the point constructor.
        final NonAlexaTypedProcessingPoint nonAlexaTypedProcessingPoint = new NonAlexaTypedProcessingPoint(mInteractionId,
                mClientId, timePoint, uplType);
        mNonAlexaUplMetricsClient.recordUserPerceivedLatency(nonAlexaTypedProcessingPoint);
    }

    /**
     * Records the start of an interaction
     *
     * @param interactionLabel label of the interaction
     */
    public void recordInteractionStart(final String interactionLabel) {
        // The current time is captured at the call, not when the point is delivered.
        recordInteractionStart(interactionLabel, UplTimePoint.now());
    }

    /**
     * Records the start of an interaction
     *
     * @param interactionLabel label of the interaction
     * @param timePoint        An {@link UplTimePoint} representing the time of the start of the interaction
     */
    public void recordInteractionStart(final String interactionLabel, final UplTimePoint timePoint) {
        // The time point is validated before a point is built, so a bad uptime throws in the
        // caller.
        Preconditions.checkNotNull(timePoint, "timePoint");
        // The uptime must pass checkPositiveNumber, which judges it by its name "upTimeMS".
        Preconditions.checkPositiveNumber(timePoint.getUpTimeMS(), "upTimeMS");
        internalRecordInteractionStart(interactionLabel, timePoint);
    }
}
