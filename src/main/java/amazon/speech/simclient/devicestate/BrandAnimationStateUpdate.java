package amazon.speech.simclient.devicestate;

import app.latency.DecodeUtils;

import android.os.Bundle;
import android.os.SystemClock;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * An object which represents an update to a {@link BrandAnimationState}.
 *
 */
@Getter
@ToString
@EqualsAndHashCode
@Accessors(prefix = "m")
public final class BrandAnimationStateUpdate {

    // Bundle Keys and Values
    private static final String KEY_VERSION = "version";
    /**
     * This is the only version that fromBundle accepts. Any other value, including a missing one,
     * is rejected.
     */
    private static final String VALUE_VERSION_V1 = "v1";
    private static final String KEY_BRAND_ANIMATION_STATE = "brandAnimationState";
    private static final String KEY_UPDATE_TIME_UPTIME_MILLIS = "updateTimeUptimeMillis";

    private final BrandAnimationState mBrandAnimationState;

    /**
     * The uptime point in time at which the {@link BrandAnimationState} was updated, in ms.
     */
    private final long mUpdateTimeUptimeMillis;

    /**
     * Private; instances come only from create or fromBundle.
     */
    private BrandAnimationStateUpdate(
            BrandAnimationState brandAnimationState, long updateTimeUptimeMillis) {
        mBrandAnimationState = brandAnimationState;
        mUpdateTimeUptimeMillis = updateTimeUptimeMillis;
    }

    /**
     * Create a {@link BrandAnimationStateUpdate} using the provided parameters and with an
     * update time of {@link SystemClock#uptimeMillis()}.
     *
     * @param brandAnimationState The brand animation state to use.
     * @return A {@link BrandAnimationStateUpdate} using the provided brand animation state and with
     *     an update time of {@link SystemClock#uptimeMillis()}.
     */
    public static BrandAnimationStateUpdate create(BrandAnimationState brandAnimationState) {
        // Uptime is milliseconds since boot, excluding deep sleep, so values are comparable only
        // within one boot.
        return new BrandAnimationStateUpdate(brandAnimationState, SystemClock.uptimeMillis());
    }

    /**
     * Creates a {@link BrandAnimationStateUpdate} from a {@link Bundle}. For this method
     * to succeed, the {@link Bundle} <b>must</b> include string entries associated with the
     * {@link #KEY_VERSION} and {@link #KEY_BRAND_ANIMATION_STATE} keys as well as a long entry
     * associated with the {@link #KEY_UPDATE_TIME_UPTIME_MILLIS} key.
     *
     * @param bundle The {@link Bundle} from which to create a {@link BrandAnimationStateUpdate}.
     * @return A {@link BrandAnimationStateUpdate} representing the provided {@link Bundle}.
     * @throws IllegalArgumentException If the version specified by the {@link #KEY_VERSION} key of
     *     the {@link Bundle} is unsupported.
     * @throws IllegalArgumentException If the brand animation state specified by the
     *      {@link #KEY_BRAND_ANIMATION_STATE} key of the {@link Bundle} is not one of the brand
     *      animation state values.
     */
    public static BrandAnimationStateUpdate fromBundle(Bundle bundle) {
        String version = bundle.getString(KEY_VERSION);
        // A missing version reads as null and fails this check, just like any value other than v1.
        if (!VALUE_VERSION_V1.equals(version)) {
            throw new IllegalArgumentException(DecodeUtils.concatPair("Unsupported version ", version));
        }
        String brandAnimationStateAsString = bundle.getString(KEY_BRAND_ANIMATION_STATE);
        // A missing time entry reads as 0 rather than being rejected.
        long updateTimeUptimeMillis = bundle.getLong(KEY_UPDATE_TIME_UPTIME_MILLIS);
        BrandAnimationState brandAnimationState;
        try {
            // valueOf rejects an unknown name with IllegalArgumentException, which is wrapped
            // here. A null name throws NullPointerException instead, which is not caught.
            brandAnimationState = BrandAnimationState.valueOf(brandAnimationStateAsString);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(
                    DecodeUtils.concatQuad(
                            "Invalid brand animation state ",
                            version,
                            ", ",
                            brandAnimationStateAsString),
                    e);
        }
        return new BrandAnimationStateUpdate(brandAnimationState, updateTimeUptimeMillis);
    }

    /**
     * Returns the {@link Bundle} representation of this {@link BrandAnimationStateUpdate}.
     *
     * @return The {@link Bundle} representation of this {@link BrandAnimationStateUpdate}.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VERSION, VALUE_VERSION_V1);
        // The state is stored by name() so that fromBundle can read it back with valueOf.
        bundle.putString(KEY_BRAND_ANIMATION_STATE, mBrandAnimationState.name());
        bundle.putLong(KEY_UPDATE_TIME_UPTIME_MILLIS, mUpdateTimeUptimeMillis);
        return bundle;
    }
}
