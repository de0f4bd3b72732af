package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder.UplType;
import amazon.speech.simclient.metrics.upl.client.utils.BundleHelper;
import amazon.speech.util.Preconditions;

import android.os.Bundle;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Processing point tagged with a UplType. The type is stored as an enum and carried in a bundle as
 * its string form.
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class NonAlexaTypedProcessingPoint extends NonAlexaDefaultProcessingPoint {

    private static final String KEY_UPL_TYPE = "uplType";

    @Getter
    private final UplType mUplType;

    /**
     * Rebuilds a point from bundle values. The type arrives as a string and is parsed back into an
     * enum.
     */
    public NonAlexaTypedProcessingPoint(final String version,
                                        final String interactionId,
                                        final String clientId,
                                        final long mUptimeMS,
                                        final String uplType) {
        super(version, interactionId, clientId, mUptimeMS);
        final UplType recreatedUplType = UplType.fromString(uplType);
        // If UplType.fromString yields null for the given string, this check rejects it. An
        // unrecognized type therefore fails construction instead of leaving a null field.
        Preconditions.checkNotNull(recreatedUplType, KEY_UPL_TYPE);

        this.mUplType = recreatedUplType;
    }

    /**
     * Recreates the object from a bundle
     *
     * @param bundle Bundle containing data to recreate this
     * @return Built {@link NonAlexaTypedProcessingPoint}
     */
    public static NonAlexaTypedProcessingPoint fromBundle(final Bundle bundle) {
        Preconditions.checkNotNull(bundle, "bundle");
        // All values come through required-key helpers, so a bundle missing any key fails before
        // construction.
        return new NonAlexaTypedProcessingPoint(getVersionValue(bundle), getInteractionIdValue(bundle),
                getClientIdValue(bundle), getTimestampValue(bundle), getUplTypeValue(bundle));
    }

    /**
     * Returns the upl type stored in a bundle given a bundle.
     *
     * @param bundle bundle which should contain the upl type.
     * @return the upl type returned in bundle format
     */
    public static String getUplTypeValue(final Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, KEY_UPL_TYPE);
    }

    /**
     * Returns a new bundle which represents the passed through data of {@link NonAlexaTypedProcessingPoint}
     *
     * @return Bundle
     */
    @Override
    public Bundle toBundle() {
        final Bundle bundle = super.toBundle();
        // The bundle constructor parses this string with UplType.fromString, so the value written
        // here must be one that fromString accepts.
        bundle.putString(KEY_UPL_TYPE, getStringUplType());
        return bundle;
    }

    /**
     * Constructs a {@link NonAlexaTypedProcessingPoint}
     *
     * @param interactionId Non-Alexa Interaction ID
     * @param clientId      Client ID
     * @param timePoint     uptime timestamp
     * @param uplType       Type of UPL metric
     */
    public NonAlexaTypedProcessingPoint(final String interactionId,
                                        final String clientId,
                                        final UplTimePoint timePoint,
                                        final UplType uplType) {
        super(interactionId, clientId, timePoint);
        // This path receives the enum directly, so only null needs rejecting.
        Preconditions.checkNotNull(uplType, KEY_UPL_TYPE);
        mUplType = uplType;
    }

    /**
     * Fetch the string value of the upl type represented by {@link UplType}.
     *
     * @return Enum string value for the {@link UplType}.
     */
    public String getStringUplType() {
        // mUplType is never null after either constructor, so this cannot throw on a built
        // instance.
        return mUplType.toString();
    }
}
