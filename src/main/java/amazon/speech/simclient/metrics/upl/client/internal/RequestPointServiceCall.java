/*
 * Holds one request processing point and a kind code in a deferred call. When called with the
 * bound metrics service, it routes the point to the stop-capture, interaction-start, event-request
 * or utterance-end send method of UplMetricsSimClient. The kind only decides which remote method
 * receives the point; the point is passed on unchanged.
 */
package amazon.speech.simclient.metrics.upl.client.internal;

import amazon.speech.simclient.metrics.upl.IUplMetricSimEventServer;
import amazon.speech.simclient.metrics.upl.client.utils.BaseUplClient;

import android.os.RemoteException;

public final class RequestPointServiceCall implements BaseUplClient.ServiceCall {
  public static final int STOP_CAPTURE_POINT = 0;
  public static final int INTERACTION_START_POINT = 1;
  public static final int EVENT_REQUEST_POINT = 2;
  public static final int UTTERANCE_END_POINT = 3;

  public final int kind;
  public final RequestProcessingPoint point;

  public RequestPointServiceCall(RequestProcessingPoint aPoint, int aKind) {
    kind = aKind;
    point = aPoint;
  }

  @Override
  public final void call(Object service) throws RemoteException
  {
    switch (kind) {
      case STOP_CAPTURE_POINT:
        UplMetricsSimClient.sendStopCaptureProcessingPoint(point, (IUplMetricSimEventServer) service);
        break;
      case INTERACTION_START_POINT:
        UplMetricsSimClient.sendInteractionStartProcessingPoint(point, (IUplMetricSimEventServer) service);
        break;
      case EVENT_REQUEST_POINT:
        UplMetricsSimClient.sendEventRequestProcessingPoint(point, (IUplMetricSimEventServer) service);
        break;
      // Reached for UTTERANCE_END_POINT and also for any unlisted code, so a bad kind is reported
      // as an utterance end.
      default:
        UplMetricsSimClient.sendUtteranceEndProcessingPoint(point, (IUplMetricSimEventServer) service);
        break;
    }
  }
}
