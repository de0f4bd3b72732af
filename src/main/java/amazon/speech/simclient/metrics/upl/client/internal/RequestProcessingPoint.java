/*
 * Holds a request-processing time point for one directive sequence and converts it to and from a
 * Bundle for the metric service. The public constructors fix the version at v1, while fromBundle
 * keeps whatever version the bundle carries. Voice initiator and wake-word-free mode are optional
 * and stay null when absent. Lombok supplies the getters, equality and toString, including the
 * base class fields.
 */
package amazon.speech.simclient.metrics.upl.client.internal;

import amazon.speech.simclient.metrics.upl.client.UplTimePoint;
import amazon.speech.simclient.metrics.upl.client.utils.BundleHelper;

import android.os.Bundle;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@Getter
@ToString(callSuper = true)
public class RequestProcessingPoint extends SimApiVersionSupport implements BundleWrapper {
  private static final String KEY_VOICE_INITIATOR = "VoiceInitiator";
  private static final String KEY_WAKE_WORD_FREE_MODE = "WakeWordFreeMode";
  private final String mDirectiveSequenceId;
  private final UplTimePoint mTimepoint;
  private final String mVoiceInitiator;
  private final String mWakeWordFreeMode;

  private RequestProcessingPoint(
      final String version,
      final String directiveSequenceId,
      final UplTimePoint timepoint,
      final String voiceInitiator,
      final String wakeWordFreeMode) {
    super(version);
    mDirectiveSequenceId = directiveSequenceId;
    mTimepoint = timepoint;
    mVoiceInitiator = voiceInitiator;
    mWakeWordFreeMode = wakeWordFreeMode;
  }

  /**
   * Leaves both optional fields null; toBundle still writes their two keys, with null values.
   */
  public RequestProcessingPoint(final String directiveSequenceId, final UplTimePoint timepoint) {
    this("v1", directiveSequenceId, timepoint, null, null);
  }

  public RequestProcessingPoint(
      final String directiveSequenceId,
      final UplTimePoint timepoint,
      final String voiceInitiator,
      final String wakeWordFreeMode) {
    this("v1", directiveSequenceId, timepoint, voiceInitiator, wakeWordFreeMode);
  }

  public static RequestProcessingPoint fromBundle(final Bundle bundle) {
    // Only the uptime is rebuilt from the bundle, matching toBundle, which writes nothing but
    // getUpTimeMS; the Unix time is not carried across.
    return new RequestProcessingPoint(
        SimApiVersionSupport.getKeyVersion(bundle),
        getKeyDirectiveSequenceId(bundle),
        UplTimePoint.withUpTimeMS(getKeyTimepoint(bundle)),
        safeGetKeyVoiceInitiator(bundle),
        safeGetKeyWakeWordFreeMode(bundle));
  }

  public static String getKeyDirectiveSequenceId(final Bundle bundle) {
    return BundleHelper.getRequiredString(bundle, "directiveSequenceId");
  }

  public static long getKeyTimepoint(final Bundle bundle) {
    return BundleHelper.getRequiredLong(bundle, "timepoint");
  }

  public static String safeGetKeyVoiceInitiator(final Bundle bundle) {
    // Passes null as the fallback value, so an absent voice initiator is read back as null, just
    // as the short constructor stores it.
    return BundleHelper.safeGetRequiredString(bundle, KEY_VOICE_INITIATOR, null);
  }

  public static String safeGetKeyWakeWordFreeMode(final Bundle bundle) {
    return BundleHelper.safeGetRequiredString(bundle, KEY_WAKE_WORD_FREE_MODE, null);
  }

  @Override
  public Bundle toBundle() {
    final Bundle bundle = new Bundle();
    bundle.putString("version", getVersion());
    bundle.putString("directiveSequenceId", getDirectiveSequenceId());
    // The timepoint travels as a single long of uptime milliseconds, under the same key that
    // getKeyTimepoint reads.
    bundle.putLong("timepoint", getTimepoint().getUpTimeMS());
    bundle.putString(KEY_VOICE_INITIATOR, mVoiceInitiator);
    bundle.putString(KEY_WAKE_WORD_FREE_MODE, mWakeWordFreeMode);
    return bundle;
  }
}
