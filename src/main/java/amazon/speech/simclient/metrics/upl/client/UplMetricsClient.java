package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.ServiceConnectionManager;
import amazon.speech.simclient.metrics.upl.IUplMetricEventServer;
import amazon.speech.simclient.metrics.upl.client.utils.BaseUplClient;
import amazon.speech.util.Preconditions;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

/**
 * A client for recording Alexa UPL metrics through the bound UPL metric service.
 *
 * <p>This class should be initialized with {@link #getInstance(Context) getInstance} and released
 * with {@link #teardown() teardown}.
 */
class UplMetricsClient extends BaseUplClient<IUplMetricEventServer> {
  private static final String TAG = "SPCH-" + UplMetricsClient.class.getSimpleName();
  static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.metrics.upl.BIND");

  /**
   * Single shared client. getInstance creates it and teardown clears it, so a getInstance after
   * teardown builds a fresh client.
   */
  private static UplMetricsClient sUplMetricsClient = null;

  /**
   * Static senders run from UplServiceCall.call once a service is bound. Each converts its
   * argument to a Bundle, and a RemoteException passes up to the caller.
   */
  public static void sendDeviceProcessingSegment(
      CustomProcessingPoint deviceProcessingSegment, IUplMetricEventServer uplMetricsServer)
      throws RemoteException {
    uplMetricsServer.recordDeviceProcessingSegment(deviceProcessingSegment.toBundle());
  }

  public static void sendAttachMetadataCustomProcessingPoint(
      UplMetadata uplMetadata, IUplMetricEventServer uplMetricsServer) throws RemoteException {
    uplMetricsServer.attachMetadataCustomProcessingPoint(uplMetadata.toBundle());
  }

  public static void sendUserPerceivedLatency(
      DefaultProcessingPoint defaultProcessingPoint, IUplMetricEventServer uplMetricsServer)
      throws RemoteException {
    uplMetricsServer.recordUserPerceivedLatency(defaultProcessingPoint.toBundle());
  }

  /**
   * Returns and fully initializes the {@link UplMetricsClient}.
   *
   * <p>After calling this function, use {@link #teardown()} to release the {@link UplMetricsClient}
   * when it is no longer used.
   *
   * @param context The application context for the connection
   * @return A UplMetricsClient instance
   */
  public static synchronized UplMetricsClient getInstance(Context context) {
    // Checked before the instance test, so a null context fails even when a client already exists.
    Preconditions.checkNotNull(context, "context");

    // The context is used only on the first call; later calls return the existing client whatever
    // context they pass.
    if (sUplMetricsClient == null) {
      Log.i(TAG, "Initializing.");
      sUplMetricsClient = new UplMetricsClient(context);
    }
    return sUplMetricsClient;
  }

  @VisibleForTesting
  public UplMetricsClient(Context context, ServiceConnectionManager serviceConnectionManager) {
    super(IUplMetricEventServer.class, context, BIND_INTENT, serviceConnectionManager);
  }

  private UplMetricsClient(Context context) {
    // The production path always uses AsyncServiceConnectionManager; the test constructor lets
    // another manager be injected.
    this(context, new AsyncServiceConnectionManager());
  }

  public void attachMetadataCustomProcessingPoint(final UplMetadata uplMetadata) {
    // The operation code must match the argument type, because UplServiceCall.call casts the
    // argument by that code.
    makeSafeCall(
        new UplServiceCall(
            uplMetadata, UplServiceCall.Operation.ATTACH_METADATA_CUSTOM_PROCESSING_POINT));
  }

  @Override
  public BaseClient<IUplMetricEventServer>.BaseClientServiceConnection
      createServiceConnection() {
    return new BaseClientServiceConnection() {
      @Override
      public IUplMetricEventServer convertIBinderToService(final IBinder service) {
        // Converts the raw binder into the IUplMetricEventServer interface used by the senders
        // above.
        return IUplMetricEventServer.Stub.asInterface(service);
      }
    };
  }

  public void recordDeviceProcessingSegment(final CustomProcessingPoint customProcessingPoint) {
    makeSafeCall(
        new UplServiceCall(
            customProcessingPoint, UplServiceCall.Operation.RECORD_DEVICE_PROCESSING_SEGMENT));
  }

  public void recordUserPerceivedLatency(final DefaultProcessingPoint defaultProcessingPoint) {
    makeSafeCall(
        new UplServiceCall(
            defaultProcessingPoint, UplServiceCall.Operation.RECORD_USER_PERCEIVED_LATENCY));
  }

  @Override
  public synchronized void teardown() {
    synchronized (UplMetricsClient.class) {
      super.teardown();
      // Cleared, when it holds this client, after the base teardown so the next getInstance does
      // not hand out the released client.
      if (sUplMetricsClient == this) {
        sUplMetricsClient = null;
      }
    }
  }
}
