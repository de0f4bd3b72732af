/*
 * Pairs one metadata object with a kind code in a deferred call. When the call is given the bound
 * metrics service, it casts the metadata to the concrete type for that kind and forwards it
 * through the matching static send method of UplMetricsSimClient. The constructor does not check
 * that object and kind agree, so a mismatch only fails at the cast inside call.
 */
package amazon.speech.simclient.metrics.upl.client.internal;

import amazon.speech.simclient.metrics.upl.IUplMetricSimEventServer;
import amazon.speech.simclient.metrics.upl.client.utils.BaseUplClient;

import android.os.RemoteException;

public final class MetadataServiceCall implements BaseUplClient.ServiceCall {
  public static final int DIRECTIVE_METADATA = 0;
  public static final int REQUEST_METADATA = 1;
  public static final int AHE_METADATA = 2;
  public static final int REQUEST_EVENT_METADATA = 3;

  public final int kind;
  public final SimApiVersionSupport metadata;

  public MetadataServiceCall(SimApiVersionSupport aMetadata, int aKind) {
    kind = aKind;
    metadata = aMetadata;
  }

  @Override
  public final void call(Object service) throws RemoteException
  {
    switch (kind) {
      case AHE_METADATA:
        UplMetricsSimClient.sendAheUplMetadata((SimAheUplMetadata) metadata, (IUplMetricSimEventServer) service);
        break;
      case DIRECTIVE_METADATA:
        UplMetricsSimClient.sendDirectiveUplMetadata((SimDirectiveUplMetadata) metadata, (IUplMetricSimEventServer) service);
        break;
      case REQUEST_METADATA:
        UplMetricsSimClient.sendRequestUplMetadata((SimRequestUplMetadata) metadata, (IUplMetricSimEventServer) service);
        break;
      // Every code besides 0, 1 and 2 takes this path, including REQUEST_EVENT_METADATA, so the
      // metadata must then be a SimEventRequestUplMetadata.
      default:
        UplMetricsSimClient.sendEventRequestUplMetadata((SimEventRequestUplMetadata) metadata, (IUplMetricSimEventServer) service);
        break;
    }
  }
}
