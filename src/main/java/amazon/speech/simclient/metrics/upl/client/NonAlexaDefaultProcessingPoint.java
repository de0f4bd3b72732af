package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.metrics.upl.client.utils.BundleHelper;
import amazon.speech.util.Preconditions;

import android.os.Bundle;

import lombok.Data;

/**
 * Non Alexa-flavored UPL processing point class containing the bare minimal data needed
 * to distinguish a UPL interwork point to another.
 */
@Data
public class NonAlexaDefaultProcessingPoint {

    private final String mVersion;

    private final String mInteractionId;

    private final String mClientId;

    private final UplTimePoint mTimePoint;

    /**
     * Written only by the unvalidated constructor.
     */
    public static final String VERSION = "v1";

    private static final String KEY_VERSION = "version";
    private static final String KEY_INTERACTION_ID = "interactionId";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_TIMESTAMP = "timestamp";

    /**
     * Constructor with parameter validation.
     * @param version Version of the UplProcessingPoint implementation.
     * @param interactionId Unique id of the interaction data.
     * @param clientId @see {@link CommonLatencyMetricsRecorder}.
     * @param timestamp Long uptime timestamp in milliseconds.
     * @see Preconditions
     */
    public NonAlexaDefaultProcessingPoint(String version, String interactionId, String clientId, long timestamp) {
        // The version argument is stored unchecked. The interaction id, client id and timestamp
        // must all pass before any field is set.
        Preconditions.checkNotEmpty(interactionId, KEY_INTERACTION_ID);
        Preconditions.checkNotEmpty(clientId, KEY_CLIENT_ID);
        Preconditions.checkPositiveNumber(timestamp, KEY_TIMESTAMP);
        mVersion = version;
        mInteractionId = interactionId;
        mClientId = clientId;
        // The timestamp is kept as uptime in milliseconds and written back unchanged by toBundle.
        mTimePoint = UplTimePoint.withUpTimeMS(timestamp);
    }

    /**
     * Constructor for the current {@link #VERSION}, without parameter validation.
     * @param interactionId Unique id of the interaction data.
     * @param clientId @see {@link CommonLatencyMetricsRecorder}.
     * @param timePoint time point of the processing point.
     */
    public NonAlexaDefaultProcessingPoint(String interactionId, String clientId, UplTimePoint timePoint) {
        // No validation here. Null or empty ids and a null time point are stored as given, and
        // getLongTimePoint would then throw NullPointerException.
        mVersion = VERSION;
        mInteractionId = interactionId;
        mClientId = clientId;
        mTimePoint = timePoint;
    }

    /**
     * Similar to {@link NonAlexaDefaultProcessingPoint#NonAlexaDefaultProcessingPoint(String, String, String, long)}
     * with a contract enforced at runtime by {@link Preconditions}.
     * @param bundle a valid bundle containing the needed data.
     * @return an instance of a NonAlexaDefaultProcessingPoint initialized with the data contained in the bundle.
     */
    public static NonAlexaDefaultProcessingPoint fromBundle(Bundle bundle) {
        // Checked before any key lookup.
        Preconditions.checkNotNull(bundle, "bundle");

        // Values are read in the constructor's parameter order, and that constructor then
        // validates them.
        return new NonAlexaDefaultProcessingPoint(
                getVersionValue(bundle),
                getInteractionIdValue(bundle),
                getClientIdValue(bundle),
                getTimestampValue(bundle));
    }

    /**
     * Extracts the value of the key "version" from the given bundle.
     * @param bundle a valid bundle.
     * @return String the value of the key version.
     */
    public static String getVersionValue(Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, KEY_VERSION);
    }

    /**
     * Extracts the value of the key "interactionId" from the given bundle.
     * @param bundle a valid bundle.
     * @return String the value of the key "interactionId".
     */
    public static String getInteractionIdValue(Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, KEY_INTERACTION_ID);
    }

    /**
     * Extracts the value of the key "clientId" from the given bundle.
     * @param bundle a valid bundle.
     * @return String the value of the key clientId.
     */
    public static String getClientIdValue(Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, KEY_CLIENT_ID);
    }

    /**
     * Extracts the value of the key "timestamp" from the given bundle.
     * @param bundle a valid bundle.
     * @return long the value of the key timestamp.
     */
    public static long getTimestampValue(Bundle bundle) {
        return BundleHelper.getRequiredLong(bundle, KEY_TIMESTAMP);
    }

    /**
     * @see UplTimePoint#getUpTimeMS
     * @return long value of the UplTimePoint uptime in milliseconds
     */
    public long getLongTimePoint() {
        return mTimePoint.getUpTimeMS();
    }

    /**
     * Serialize the current instance into a Bundle.
     * @return a newly created instance of Bundle.
     */
    public Bundle toBundle() {
        // A new Bundle is built on every call, so the receiver can modify it without affecting
        // this point.
        Bundle b = new Bundle();

        b.putString(KEY_VERSION, getVersion());
        b.putString(KEY_INTERACTION_ID, getInteractionId());
        b.putString(KEY_CLIENT_ID, getClientId());
        b.putLong(KEY_TIMESTAMP, getLongTimePoint());

        return b;
    }
}
