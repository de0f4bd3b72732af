/*
 * Builds UPL metric payloads for one directive and hands them to the shared UplMetricsClient.
 * createRecorder takes the directive ID and the end-of-speech time from a directive intent's
 * extras and pairs them with the process-wide client from getInstance. Each internal override then
 * wraps its arguments, stamped with that directive ID, into a UplMetadata, CustomProcessingPoint
 * or DefaultProcessingPoint and passes it to the matching client method. The directive ID and
 * timestamp are fixed at construction.
 */
package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.directive.DirectiveIntent;
import amazon.speech.util.Preconditions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import java.util.Map;

/**
 * An instantiable wrapper for the UPL metric client. Simplifies the creation of metrics that depend
 * on client functionality such as the directive ID.
 */
public class UplMetricsRecorder extends CommonLatencyMetricsRecorder {

  private static final String TAG = "SPCH-" + UplMetricsRecorder.class.getSimpleName();

  public static UplMetricsRecorder createRecorder(Intent directiveIntent, Context context) {

    // All three inputs are checked before any extra is read, so a null intent, extras bundle or
    // context fails here rather than inside DirectiveIntent or getInstance.
    Preconditions.checkNotNull(directiveIntent, "directiveIntent");
    Bundle intentExtras = directiveIntent.getExtras();
    Preconditions.checkNotNull(intentExtras, "intentExtras");
    Preconditions.checkNotNull(context, "context");

    // An intent without the end_of_speech_time extra yields DEFAULT_TIMESTAMP, which
    // getUtteranceEndTimestamp later reports as null.
    Long utteranceEndTimestamp =
        intentExtras.getLong(INTENT_KEY_UTTERANCE_END, DEFAULT_TIMESTAMP);

    return new UplMetricsRecorder(
        DirectiveIntent.fromIntentExtras(intentExtras).getDirectiveId(),
        UplMetricsClient.getInstance(context),
        utteranceEndTimestamp);
  }

  private static final long DEFAULT_TIMESTAMP = -1L;
  private static final String INTENT_KEY_UTTERANCE_END = "end_of_speech_time";
  private final UplMetricsClient mUplMetricsClient;
  private final String mDirectiveId;
  private final Long mUtteranceEndTimestamp;

  @VisibleForTesting
  public UplMetricsRecorder(
      String directiveId, UplMetricsClient uplMetricsClient, Long utteranceEndTimestamp) {
    mDirectiveId = directiveId;
    mUplMetricsClient = uplMetricsClient;
    mUtteranceEndTimestamp = utteranceEndTimestamp;
  }

  @VisibleForTesting
  public String getDirectiveId() {
    return mDirectiveId;
  }

  /** Returns utterance end timestamp associated with this metrics recorder, or null if unset. */
  public Long getUtteranceEndTimestamp() {
    Log.i(TAG, String.format("Utterance end timestamp = %d", mUtteranceEndTimestamp));
    // The -1 sentinel maps back to null: extras that lacked the key give -1 here and null to the
    // caller, while a stored 1500 is returned as 1500.
    return mUtteranceEndTimestamp == DEFAULT_TIMESTAMP ? null : mUtteranceEndTimestamp;
  }

  @Override
  public void internalAttachMetadataCustomProcessingPoint(
      Map<String, String> metadatas,
      UplType uplType,
      String messageIdentifier,
      String messageIdentifierType) {
    // Every payload carries the recorder's directive ID, so all metrics from one recorder attach
    // to the same directive.
    UplMetadata uplMetadata =
        new UplMetadata(
            mDirectiveId, metadatas, uplType, messageIdentifier, messageIdentifierType);
    // The client wraps the payload in a UplServiceCall tagged
    // ATTACH_METADATA_CUSTOM_PROCESSING_POINT and hands it to makeSafeCall.
    mUplMetricsClient.attachMetadataCustomProcessingPoint(uplMetadata);
  }

  @Override
  public void internalRecordDeviceProcessingSegment(
      String pointOfTimeMetadata,
      UplType uplType,
      String messageIdentifier,
      String messageIdentifierType,
      UplTimePoint uplTimePoint) {
    CustomProcessingPoint customProcessingPoint =
        new CustomProcessingPoint(
            mDirectiveId,
            uplTimePoint,
            uplType,
            pointOfTimeMetadata,
            messageIdentifier,
            messageIdentifierType);
    mUplMetricsClient.recordDeviceProcessingSegment(customProcessingPoint);
  }

  @Override
  public void internalRecordUserPerceivedLatency(UplType uplType, UplTimePoint uplTimePoint) {
    DefaultProcessingPoint defaultProcessingPoint =
        new DefaultProcessingPoint(mDirectiveId, uplTimePoint, uplType);
    mUplMetricsClient.recordUserPerceivedLatency(defaultProcessingPoint);
  }

  public enum UplType {
    Audio,
    Visual,
    Media;

    /**
     * Matches the exact, case-sensitive constant name: "Audio" gives Audio, while "audio", an
     * unknown name or null gives null, so callers must handle a null result.
     */
    public static UplType fromString(String uplType) {
      for (UplType type : UplType.values()) {
        if (type.name().equals(uplType)) {
          return type;
        }
      }
      return null;
    }
  }
}
