/*
 * Wraps one directive processing point with a kind code in a deferred call. When the call is given
 * the bound metrics service, it forwards the point through the matching static send method of
 * UplMetricsSimClient. Kind 0 selects parse-complete, 1 selects first-byte, and every other value
 * selects dispatch.
 */
package amazon.speech.simclient.metrics.upl.client.internal;

import amazon.speech.simclient.metrics.upl.IUplMetricSimEventServer;
import amazon.speech.simclient.metrics.upl.client.utils.BaseUplClient;

import android.os.RemoteException;

public final class DirectivePointServiceCall implements BaseUplClient.ServiceCall {
  public static final int PARSE_COMPLETE_POINT = 0;
  public static final int FIRST_BYTE_POINT = 1;
  public static final int DISPATCH_POINT = 2;

  public final int kind;
  public final DirectiveProcessingPoint point;

  public DirectivePointServiceCall(DirectiveProcessingPoint aPoint, int aKind) {
    kind = aKind;
    point = aPoint;
  }

  @Override
  public final void call(Object service) throws RemoteException
  {
    switch (kind) {
      case PARSE_COMPLETE_POINT:
        UplMetricsSimClient.sendParseCompleteProcessingPoint(point, (IUplMetricSimEventServer) service);
        break;
      case FIRST_BYTE_POINT:
        UplMetricsSimClient.sendFirstByteProcessingPoint(point, (IUplMetricSimEventServer) service);
        break;
      // Any kind other than 0 or 1 lands here, so an out-of-range code is sent as a dispatch point
      // rather than being rejected.
      default:
        UplMetricsSimClient.sendDispatchProcessingPoint(point, (IUplMetricSimEventServer) service);
        break;
    }
  }
}
