/*
 * Offers plain-argument recording methods that build the matching metadata or processing-point
 * object and pass it to a record method of UplMetricsSimClient. Its only state is the client
 * reference. The Context constructor takes the shared instance from getInstance, while the other
 * constructor accepts any client. Each call builds a fresh data object.
 */
package amazon.speech.simclient.metrics.upl.client.internal;

import amazon.speech.simclient.metrics.upl.client.Channel;
import amazon.speech.simclient.metrics.upl.client.Initiator;
import amazon.speech.simclient.metrics.upl.client.SelectedEngine;
import amazon.speech.simclient.metrics.upl.client.UplTimePoint;
import amazon.speech.simclient.metrics.upl.data.AheConnectivity;
import amazon.speech.simclient.metrics.upl.data.OdieExecutionType;

import android.content.Context;

class UplMetricsSimRecorder {
  private static final String TAG = "SPCH-UplMetricsSimRecorder";

  /**
   * Set once by a constructor and used by every recording method. This reference stays in place
   * even after the shared instance is torn down and replaced by getInstance.
   */
  private UplMetricsSimClient mUplMetricsSimClient;

  public UplMetricsSimRecorder(Context context) {
    // Goes through getInstance, so all recorders built from a Context use the same client while
    // that instance lives.
    this(UplMetricsSimClient.getInstance(context));
  }

  /**
   * Lets a caller supply a specific client, such as one built with its own connection manager; the
   * reference is not null-checked.
   */
  public UplMetricsSimRecorder(UplMetricsSimClient uplMetricsSimClient) {
    mUplMetricsSimClient = uplMetricsSimClient;
  }

  public void recordAheUplMetadata(String requestId, SelectedEngine selectedEngine,
      AheConnectivity connectivity, OdieExecutionType executionEngine, String metadata) {
    // Bundles the engine choice, connectivity, execution type and free-form metadata string under
    // one requestId before handing them to the client.
    SimAheUplMetadata uplMetadata =
        new SimAheUplMetadata(requestId, selectedEngine, connectivity, executionEngine, metadata);
    mUplMetricsSimClient.recordAheUplMetadata(uplMetadata);
  }

  public void recordDirectiveUplMetadata(String requestId, String state, Channel channel,
      String name, String namespace) {
    SimDirectiveUplMetadata uplMetadata =
        new SimDirectiveUplMetadata(requestId, state, channel, name, namespace);
    mUplMetricsSimClient.recordDirectiveUplMetadata(uplMetadata);
  }

  public void recordDispatchProcessingPoint(String requestId, String name, UplTimePoint timePoint) {
    // Dispatch, first-byte and parse-complete points all build the same DirectiveProcessingPoint
    // from requestId, name and time point. Only the client method called, and so the kind code,
    // differs.
    DirectiveProcessingPoint point = new DirectiveProcessingPoint(requestId, name, timePoint);
    mUplMetricsSimClient.recordDispatchProcessingPoint(point);
  }

  public void recordEventRequestProcessingPoint(String requestId, UplTimePoint timePoint) {
    // Request points carry only requestId and time point; the four request methods differ only in
    // which client method they call.
    RequestProcessingPoint point = new RequestProcessingPoint(requestId, timePoint);
    mUplMetricsSimClient.recordEventRequestProcessingPoint(point);
  }

  public void recordEventRequestUplMetadata(String requestId, String name, String state,
      String type) {
    SimEventRequestUplMetadata uplMetadata =
        new SimEventRequestUplMetadata(requestId, name, state, type);
    mUplMetricsSimClient.recordEventRequestUplMetadata(uplMetadata);
  }

  public void recordFirstByteProcessingPoint(String requestId, String name, UplTimePoint timePoint) {
    DirectiveProcessingPoint point = new DirectiveProcessingPoint(requestId, name, timePoint);
    mUplMetricsSimClient.recordFirstByteProcessingPoint(point);
  }

  public void recordInteractionStartProcessingPoint(String requestId, UplTimePoint timePoint) {
    RequestProcessingPoint point = new RequestProcessingPoint(requestId, timePoint);
    mUplMetricsSimClient.recordInteractionStartProcessingPoint(point);
  }

  public void recordParseCompleteProcessingPoint(String requestId, String name, UplTimePoint timePoint) {
    DirectiveProcessingPoint point = new DirectiveProcessingPoint(requestId, name, timePoint);
    mUplMetricsSimClient.recordParseCompleteProcessingPoint(point);
  }

  public void recordRequestUplMetadata(String requestId, Initiator initiator,
      String interactionId, String intentName) {
    // The constructor arguments run requestId, initiator, interactionId, intentName, the same
    // order as this method's parameters.
    SimRequestUplMetadata uplMetadata =
        new SimRequestUplMetadata(requestId, initiator, interactionId, intentName);
    mUplMetricsSimClient.recordRequestUplMetadata(uplMetadata);
  }

  public void recordStopCaptureProcessingPoint(String requestId, UplTimePoint timePoint) {
    RequestProcessingPoint point = new RequestProcessingPoint(requestId, timePoint);
    mUplMetricsSimClient.recordStopCaptureProcessingPoint(point);
  }

  public void recordUtteranceEndProcessingPoint(String requestId, UplTimePoint timePoint) {
    RequestProcessingPoint point = new RequestProcessingPoint(requestId, timePoint);
    mUplMetricsSimClient.recordUtteranceEndProcessingPoint(point);
  }
}
