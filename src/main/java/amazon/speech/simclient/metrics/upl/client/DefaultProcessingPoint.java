package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.metrics.upl.client.utils.BundleHelper;
import amazon.speech.util.Preconditions;

import android.os.Bundle;

import lombok.Data;

/**
 * Alexa-flavored UPL processing point class containing the bare minimal data needed
 * to distinguish a UPL interwork point to another.
 */
@Data
public class DefaultProcessingPoint {
    private final String mVersion;

    private final String mDirectiveId;

    private final UplTimePoint mTimePoint;

    private final UplMetricsRecorder.UplType mUplType;

    /**
     * Written only by the unvalidated constructor. The validating constructor stores whatever
     * version string it is given, without checking it.
     */
    public static final String VERSION ="v1";

    private static final String KEY_VERSION = "version";
    private static final String KEY_DIRECTIVE_ID = "directiveId";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_UPL_TYPE = "uplType";

    /**
     * Constructor with parameter validation.
     * @param version Version of the UplProcessingPoint implementation.
     * @param directiveId Unique id of the interaction data.
     * @param timestamp Long uptime timestamp in milliseconds.
     * @param uplType type of the UPL interaction.
     * @see Preconditions
     */
    public DefaultProcessingPoint(String version, String directiveId, long timestamp, String uplType) {
        Preconditions.checkNotEmpty(directiveId, "directiveId");
        Preconditions.checkPositiveNumber(timestamp, "timestamp");
        // The raw string is converted before the null check. The check therefore applies to the
        // UplType result rather than to the input text.
        final UplMetricsRecorder.UplType lSanitizedUplType
                = UplMetricsRecorder.UplType.fromString(uplType);
        Preconditions.checkNotNull(lSanitizedUplType, "uplType");
        mVersion = version;
        mDirectiveId = directiveId;
        // The timestamp is kept as uptime in milliseconds. toBundle writes it back unchanged
        // through getLongTimePoint.
        mTimePoint = UplTimePoint.withUpTimeMS(timestamp);
        mUplType = lSanitizedUplType;
    }

    /**
     * Constructor for the current {@link #VERSION}, without parameter validation.
     * @param directiveId Unique id of the interaction data.
     * @param timePoint time point of the processing point.
     * @param uplType type of the UPL interaction.
     */
    public DefaultProcessingPoint(String directiveId, UplTimePoint timePoint, UplMetricsRecorder.UplType uplType) {
        // No checks run here, so null arguments are stored as given. getStringUplType and
        // getLongTimePoint would then throw NullPointerException.
        mVersion = VERSION;
        mDirectiveId = directiveId;
        mTimePoint = timePoint;
        mUplType = uplType;
    }

    /**
     * Similar to {@link DefaultProcessingPoint#DefaultProcessingPoint(String, String, long, String)}
     * with a contract enforced at runtime by {@link Preconditions}.
     * @param bundle a valid bundle containing the needed data.
     * @return an instance of a DefaultProcessingPoint initialized with the data contained in the bundle.
     */
    public static DefaultProcessingPoint fromBundle(Bundle bundle) {
        // Checked before any key lookup.
        Preconditions.checkNotNull(bundle, "bundle");

        // Values are read in the constructor's parameter order, and that constructor then
        // validates them.
        return new DefaultProcessingPoint(
                getKeyVersion(bundle),
                getKeyDirectiveId(bundle),
                getKeyTimestamp(bundle),
                getKeyUplType(bundle));
    }

    /**
     * Extracts the value of the key "directiveId" from the given bundle.
     * @param bundle a valid bundle.
     * @return String the value of the key directiveId.
     */
    public static String getKeyDirectiveId(Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, KEY_DIRECTIVE_ID);
    }

    /**
     * Extracts the value of the key "timestamp" from the given bundle.
     * @param bundle a valid bundle.
     * @return long the value of the key timestamp.
     */
    public static long getKeyTimestamp(Bundle bundle) {
        return BundleHelper.getRequiredLong(bundle, KEY_TIMESTAMP);
    }

    /**
     * Extracts the value of the key "uplType" from the given bundle.
     * @param bundle a valid bundle.
     * @return String the value of the key uplType.
     */
    public static String getKeyUplType(Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, KEY_UPL_TYPE);
    }

    /**
     * Extracts the value of the key "version" from the given bundle.
     * @param bundle a valid bundle.
     * @return String the value of the key version.
     */
    public static String getKeyVersion(Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, KEY_VERSION);
    }

    public String getStringUplType() {
        // Serialized as the enum constant name.
        return mUplType.name();
    }

    public long getLongTimePoint() {
        return mTimePoint.getUpTimeMS();
    }

    /**
     * Serialize the current instance into a Bundle.
     * @return a newly created instance of Bundle.
     */
    public Bundle toBundle() {
        // A new Bundle is built on every call, so changes made by the receiver do not affect this
        // instance.
        Bundle b = new Bundle();

        b.putString(KEY_VERSION, getVersion());
        b.putString(KEY_DIRECTIVE_ID, getDirectiveId());
        b.putLong(KEY_TIMESTAMP, getLongTimePoint());
        b.putString(KEY_UPL_TYPE, getStringUplType());

        return b;
    }
}
