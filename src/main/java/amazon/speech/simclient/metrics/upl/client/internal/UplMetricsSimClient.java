/*
 * Binds to the metrics service through the SIMBIND intent and turns each record call into a
 * service-call object handed to makeSafeCall of the base client. The record methods only choose a
 * call class and a kind code. The call objects later call back into the static send methods here,
 * which convert the data to a Bundle and invoke the matching remote method. One shared instance is
 * created lazily by getInstance and cleared again by teardown, both under the class lock.
 */
package amazon.speech.simclient.metrics.upl.client.internal;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.ServiceConnectionManager;
import amazon.speech.simclient.metrics.upl.IUplMetricSimEventServer;
import amazon.speech.simclient.metrics.upl.client.utils.BaseUplClient;
import amazon.speech.util.Preconditions;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

class UplMetricsSimClient extends BaseUplClient<IUplMetricSimEventServer> {
  private static final String TAG = "SPCH-UplMetricsSimClient";

  /**
   * Intent action the base client is given to find the metrics service; it is static, so every
   * instance uses the same object.
   */
  static final Intent BIND_INTENT =
      new Intent("amazon.speech.simclient.metrics.upl.SIMBIND");

  /* Lazy-constructed singleton */
  private static UplMetricsSimClient sUplMetricsSimClient = null;

  /**
   * Used by getInstance; chains to the public constructor with a new
   * AsyncServiceConnectionManager.
   */
  private UplMetricsSimClient(Context context) {
    this(context, new AsyncServiceConnectionManager());
  }

  /**
   * Takes the connection manager as a parameter, so a caller can supply its own manager instead of
   * the asynchronous default.
   */
  public UplMetricsSimClient(Context context,
      ServiceConnectionManager serviceConnectionManager) {
    super(IUplMetricSimEventServer.class, context, BIND_INTENT, serviceConnectionManager);
  }

  @Override
  public BaseClientServiceConnection createServiceConnection() {
    // Each connection built here turns the raw binder into the typed service interface through the
    // AIDL stub's asInterface.
    return new BaseClientServiceConnection() {
      @Override
      public IUplMetricSimEventServer convertIBinderToService(IBinder binder) {
        return IUplMetricSimEventServer.Stub.asInterface(binder);
      }
    };
  }

  public void recordAheUplMetadata(SimAheUplMetadata ahd) {
    // Nothing is sent directly here: makeSafeCall receives the call object, whose AHE_METADATA
    // kind later selects sendAheUplMetadata; the other record methods follow the same pattern with
    // their own kind.
    makeSafeCall(new MetadataServiceCall(ahd, MetadataServiceCall.AHE_METADATA));
  }

  public void recordDirectiveUplMetadata(SimDirectiveUplMetadata directiveMetadata) {
    makeSafeCall(new MetadataServiceCall(directiveMetadata, MetadataServiceCall.DIRECTIVE_METADATA));
  }

  public void recordDispatchProcessingPoint(DirectiveProcessingPoint point) {
    makeSafeCall(new DirectivePointServiceCall(point, DirectivePointServiceCall.DISPATCH_POINT));
  }

  public void recordEventRequestProcessingPoint(RequestProcessingPoint point) {
    makeSafeCall(new RequestPointServiceCall(point, RequestPointServiceCall.EVENT_REQUEST_POINT));
  }

  public void recordEventRequestUplMetadata(SimEventRequestUplMetadata erd) {
    makeSafeCall(new MetadataServiceCall(erd, MetadataServiceCall.REQUEST_EVENT_METADATA));
  }

  public void recordFirstByteProcessingPoint(DirectiveProcessingPoint point) {
    makeSafeCall(new DirectivePointServiceCall(point, DirectivePointServiceCall.FIRST_BYTE_POINT));
  }

  public void recordInteractionStartProcessingPoint(RequestProcessingPoint point) {
    makeSafeCall(new RequestPointServiceCall(point, RequestPointServiceCall.INTERACTION_START_POINT));
  }

  public void recordParseCompleteProcessingPoint(DirectiveProcessingPoint point) {
    makeSafeCall(new DirectivePointServiceCall(point, DirectivePointServiceCall.PARSE_COMPLETE_POINT));
  }

  public void recordRequestUplMetadata(SimRequestUplMetadata rid) {
    makeSafeCall(new MetadataServiceCall(rid, MetadataServiceCall.REQUEST_METADATA));
  }

  public void recordStopCaptureProcessingPoint(RequestProcessingPoint point) {
    makeSafeCall(new RequestPointServiceCall(point, RequestPointServiceCall.STOP_CAPTURE_POINT));
  }

  public void recordUtteranceEndProcessingPoint(RequestProcessingPoint point) {
    makeSafeCall(new RequestPointServiceCall(point, RequestPointServiceCall.UTTERANCE_END_POINT));
  }

  /**
   * The send methods are static so the service-call classes can reach them with only the service
   * object. Each converts its argument with toBundle and lets RemoteException propagate to whoever
   * runs the call object.
   */
  public static void sendAheUplMetadata(SimAheUplMetadata ahd, IUplMetricSimEventServer service)
      throws RemoteException {
    service.recordAheUplMetadata(ahd.toBundle());
  }

  public static void sendDirectiveUplMetadata(SimDirectiveUplMetadata directiveMetadata, IUplMetricSimEventServer service)
      throws RemoteException {
    service.recordDirectiveUplMetadata(directiveMetadata.toBundle());
  }

  public static void sendDispatchProcessingPoint(DirectiveProcessingPoint point, IUplMetricSimEventServer service)
      throws RemoteException {
    service.recordDispatchProcessingPoint(point.toBundle());
  }

  public static void sendEventRequestProcessingPoint(RequestProcessingPoint point, IUplMetricSimEventServer service)
      throws RemoteException {
    service.recordEventRequestProcessingPoint(point.toBundle());
  }

  public static void sendEventRequestUplMetadata(SimEventRequestUplMetadata erd, IUplMetricSimEventServer service)
      throws RemoteException {
    service.recordEventRequestUplMetadata(erd.toBundle());
  }

  public static void sendFirstByteProcessingPoint(DirectiveProcessingPoint point, IUplMetricSimEventServer service)
      throws RemoteException {
    service.recordFirstByteProcessingPoint(point.toBundle());
  }

  public static void sendInteractionStartProcessingPoint(RequestProcessingPoint point, IUplMetricSimEventServer service)
      throws RemoteException {
    service.recordInteractionStartProcessingPoint(point.toBundle());
  }

  public static void sendParseCompleteProcessingPoint(DirectiveProcessingPoint point, IUplMetricSimEventServer service)
      throws RemoteException {
    service.recordParseCompleteProcessingPoint(point.toBundle());
  }

  public static void sendRequestUplMetadata(SimRequestUplMetadata rid, IUplMetricSimEventServer service)
      throws RemoteException {
    service.recordRequestUplMetadata(rid.toBundle());
  }

  public static void sendStopCaptureProcessingPoint(RequestProcessingPoint point, IUplMetricSimEventServer service)
      throws RemoteException {
    service.recordStopCaptureProcessingPoint(point.toBundle());
  }

  public static void sendUtteranceEndProcessingPoint(RequestProcessingPoint point, IUplMetricSimEventServer service)
      throws RemoteException {
    service.recordUtteranceEndProcessingPoint(point.toBundle());
  }

  /**
   * Clears the static reference, when it holds this client, after the base teardown, so the next
   * getInstance builds and binds a fresh client instead of returning this one.
   */
  @Override
  public synchronized void teardown() {
    // Taking the class lock matches the lock held by the static synchronized getInstance, so a
    // concurrent getInstance cannot hand out this instance between the base teardown and the reset
    // of the static field.
    synchronized (UplMetricsSimClient.class) {
      super.teardown();
      // Clears the field only if it still points here, so tearing down a separately constructed
      // client leaves the shared instance in place.
      if (sUplMetricsSimClient == this) {
        sUplMetricsSimClient = null;
      }
    }
  }

  // Lazy Construction.
  public static synchronized UplMetricsSimClient getInstance(Context context) {
    // A null context is rejected first. The context is used only when the shared instance is
    // created, so a later call with a different context still returns the first instance.
    Preconditions.checkNotNull(context, "context");

    if (sUplMetricsSimClient == null) {
      Log.i(TAG, "Initializing.");
      sUplMetricsSimClient = new UplMetricsSimClient(context);
    }

    return sUplMetricsSimClient;
  }
}
