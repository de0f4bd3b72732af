package amazon.speech.simclient.metrics.upl.client.internal;

import amazon.speech.simclient.metrics.upl.client.Initiator;
import amazon.speech.util.Preconditions;

import android.os.Bundle;

import lombok.Generated;

/**
 * Contains metadata for a request.
 */
public class SimRequestUplMetadata extends SimApiVersionSupport implements BundleWrapper {

    private static final String KEY_VOICE_INITIATOR = "voiceInitiator";
    private static final String KEY_WAKE_WORD_FREE_MODE = "wakeWordFreeMode";
    private static final String KEY_INITIATOR = "initiator";

    /**
     * The directive sequence id.
     */
    private final String mDirectiveSequenceId;
    /**
     * The initiator.
     */
    private final Initiator mInitiator;
    /**
     * The voice initiator.
     */
    private final String mVoiceInitiator;
    /**
     * The wake word free mode.
     */
    private final String mWakeWordFreeMode;

    private SimRequestUplMetadata(
            final String version,
            final String directiveSequenceId,
            final Initiator initiator,
            final String voiceInitiator,
            final String wakeWordFreeMode) {
        super(version);
        Preconditions.checkNotEmpty(directiveSequenceId, "directiveSequenceId");
        Preconditions.checkNotNull(initiator, "initiator");
        Preconditions.checkNotNull(voiceInitiator, "voiceInitiator");
        Preconditions.checkNotNull(wakeWordFreeMode, "wakeWordFreeMode");
        this.mDirectiveSequenceId = directiveSequenceId;
        this.mInitiator = initiator;
        this.mVoiceInitiator = voiceInitiator;
        this.mWakeWordFreeMode = wakeWordFreeMode;
    }

    /**
     * Constructor.
     *
     * @param directiveSequenceId directive sequence id
     * @param initiator             the initiator
     * @param voiceInitiator        voice initiator
     * @param wakeWordFreeMode      the wake word free mode
     */
    public SimRequestUplMetadata(
            final String directiveSequenceId,
            final Initiator initiator,
            final String voiceInitiator,
            final String wakeWordFreeMode) {
        this("v1", directiveSequenceId, initiator, voiceInitiator, wakeWordFreeMode);
    }

    /**
     * @param bundle A bundle of {@link SimRequestUplMetadata}.
     * @return The {@link SimRequestUplMetadata}
     */
    public static SimRequestUplMetadata fromBundle(final Bundle bundle) {
        Preconditions.checkNotNull(bundle, "bundle");
        return new SimRequestUplMetadata(getKeyVersion(bundle),
                getKeyDirectiveSequenceId(bundle),
                Initiator.valueOf(getKeyInitiator(bundle)),
                getKeyVoiceInitiator(bundle),
                getKeyWakeWordFreeMode(bundle));
    }

    /**
     * @param bundle the bundle
     * @return the directive sequence id
     */
    public static String getKeyDirectiveSequenceId(final Bundle bundle) {
        final String directiveSequenceId = bundle.getString("directiveSequenceId");
        Preconditions.checkNotEmpty(directiveSequenceId, "directiveSequenceId");
        return directiveSequenceId;
    }

    /**
     * @param bundle the bundle
     * @return the String representation of the initiator
     */
    public static String getKeyInitiator(final Bundle bundle) {
        return bundle.getString(KEY_INITIATOR);
    }

    /**
     * @param bundle the bundle
     * @return the voice initiator
     */
    public static String getKeyVoiceInitiator(final Bundle bundle) {
        return bundle.getString(KEY_VOICE_INITIATOR);
    }

    /**
     * @param bundle the bundle
     * @return the wake word free mode
     */
    public static String getKeyWakeWordFreeMode(final Bundle bundle) {
        return bundle.getString(KEY_WAKE_WORD_FREE_MODE);
    }

    @Override
    @Generated
    public boolean canEqual(final Object o) {
        return o instanceof SimRequestUplMetadata;
    }

    @Override
    @Generated
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SimRequestUplMetadata)) {
            return false;
        }
        final SimRequestUplMetadata other = (SimRequestUplMetadata) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final String directiveSequenceId = getDirectiveSequenceId();
        final String otherDirectiveSequenceId = other.getDirectiveSequenceId();
        if (directiveSequenceId == null ? otherDirectiveSequenceId != null
                : !directiveSequenceId.equals(otherDirectiveSequenceId)) {
            return false;
        }
        final Initiator initiator = getInitiator();
        final Initiator otherInitiator = other.getInitiator();
        if (initiator == null ? otherInitiator != null : !initiator.equals(otherInitiator)) {
            return false;
        }
        final String voiceInitiator = getVoiceInitiator();
        final String otherVoiceInitiator = other.getVoiceInitiator();
        if (voiceInitiator == null ? otherVoiceInitiator != null : !voiceInitiator.equals(otherVoiceInitiator)) {
            return false;
        }
        final String wakeWordFreeMode = getWakeWordFreeMode();
        final String otherWakeWordFreeMode = other.getWakeWordFreeMode();
        if (wakeWordFreeMode == null ? otherWakeWordFreeMode != null
                : !wakeWordFreeMode.equals(otherWakeWordFreeMode)) {
            return false;
        }
        return true;
    }

    @Generated
    public String getDirectiveSequenceId() {
        return mDirectiveSequenceId;
    }

    @Generated
    public Initiator getInitiator() {
        return mInitiator;
    }

    public String getStringInitiator() {
        return mInitiator.name();
    }

    public String getVoiceInitiator() {
        return mVoiceInitiator;
    }

    public String getWakeWordFreeMode() {
        return mWakeWordFreeMode;
    }

    @Override
    @Generated
    public int hashCode() {
        int result = super.hashCode();
        final String directiveSequenceId = getDirectiveSequenceId();
        result = result * 59 + (directiveSequenceId == null ? 43 : directiveSequenceId.hashCode());
        final Initiator initiator = getInitiator();
        result = result * 59 + (initiator == null ? 43 : initiator.hashCode());
        final String voiceInitiator = getVoiceInitiator();
        result = result * 59 + (voiceInitiator == null ? 43 : voiceInitiator.hashCode());
        final String wakeWordFreeMode = getWakeWordFreeMode();
        return result * 59 + (wakeWordFreeMode == null ? 43 : wakeWordFreeMode.hashCode());
    }

    @Override
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("version", getVersion());
        bundle.putString("directiveSequenceId", getDirectiveSequenceId());
        bundle.putString(KEY_INITIATOR, getStringInitiator());
        bundle.putString(KEY_VOICE_INITIATOR, getVoiceInitiator());
        bundle.putString(KEY_WAKE_WORD_FREE_MODE, getWakeWordFreeMode());
        return bundle;
    }

    @Override
    @Generated
    public String toString() {
        return "SimRequestUplMetadata(super=" + super.toString() + ", mDirectiveSequenceId=" + getDirectiveSequenceId()
                + ", mInitiator=" + getInitiator() + ", mVoiceInitiator=" + getVoiceInitiator() + ", mWakeWordFreeMode="
                + getWakeWordFreeMode() + ")";
    }
}
