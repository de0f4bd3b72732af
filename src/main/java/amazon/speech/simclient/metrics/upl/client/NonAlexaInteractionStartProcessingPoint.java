package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.metrics.upl.client.utils.BundleHelper;
import amazon.speech.util.Preconditions;

import android.os.Bundle;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Processing point that marks the start of a Non-Alexa interaction. It adds a required, non-empty
 * interaction label to the fields of NonAlexaDefaultProcessingPoint.
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class NonAlexaInteractionStartProcessingPoint extends NonAlexaDefaultProcessingPoint {

    private static final String KEY_INTERACTION_LABEL = "interactionLabel";

    @Getter
    private final String mInteractionLabel;

    /**
     * Used by fromBundle to rebuild a point from raw values. The label is checked only after the
     * parent constructor has validated its own fields.
     */
    public NonAlexaInteractionStartProcessingPoint(final String version,
                                                   final String interactionId,
                                                   final String clientId,
                                                   final long mUptimeMS,
                                                   final String interactionLabel) {
        super(version, interactionId, clientId, mUptimeMS);
        // An empty or null label is rejected here, so no instance ever holds one.
        Preconditions.checkNotEmpty(interactionLabel, KEY_INTERACTION_LABEL);

        this.mInteractionLabel = interactionLabel;
    }

    /**
     * Builds a NonAlexaInteractionStartProcessingPoint using bundle.
     *
     * @param bundle The bundle containing the information to recreate a NonAlexaInteractionStartProcessingPoint
     * @return The newly recreated NonAlexaInteractionStartProcessingPoint
     */
    public static NonAlexaInteractionStartProcessingPoint fromBundle(final Bundle bundle) {
        Preconditions.checkNotNull(bundle, "bundle");
        // Arguments are read from the bundle in the same order the constructor declares them. The
        // label is read last.
        return new NonAlexaInteractionStartProcessingPoint(getVersionValue(bundle),
                getInteractionIdValue(bundle),
                getClientIdValue(bundle),
                getTimestampValue(bundle),
                getInteractionLabelValue(bundle)
        );
    }

    public static String getInteractionLabelValue(final Bundle bundle) {
        // The key must match the one toBundle writes, or fromBundle fails on a round trip.
        return BundleHelper.getRequiredString(bundle, KEY_INTERACTION_LABEL);
    }

    /**
     * Returns a new bundle which represents the passed through data of the NonAlexaInteractionStartProcessingPoint.
     *
     * @return Bundle
     */
    @Override
    public Bundle toBundle() {
        // The parent fills its keys first, so KEY_INTERACTION_LABEL must not collide with any key
        // the parent uses.
        final Bundle bundle = super.toBundle();
        bundle.putString(KEY_INTERACTION_LABEL, getInteractionLabel());
        return bundle;
    }

    /**
     * Constructs a NonAlexaInteractionStartProcessingPoint
     *
     * @param interactionId    Non-Alexa interaction ID
     * @param clientId         Client ID
     * @param timePoint        uptime timestamp
     * @param interactionLabel Interaction label (required)
     */
    public NonAlexaInteractionStartProcessingPoint(
            final String interactionId,
            final String clientId,
            final UplTimePoint timePoint,
            final String interactionLabel) {
        super(interactionId, clientId, timePoint);

        // This is the same label rule as in the bundle constructor, so both paths enforce an
        // identical invariant.
        Preconditions.checkNotEmpty(interactionLabel, KEY_INTERACTION_LABEL);

        this.mInteractionLabel = interactionLabel;
    }
}
