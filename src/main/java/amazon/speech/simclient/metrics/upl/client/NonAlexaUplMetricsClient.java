package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.ServiceConnectionManager;
import amazon.speech.simclient.metrics.upl.INonAlexaUplMetricEventServer;
import amazon.speech.simclient.metrics.upl.client.utils.BaseUplClient;
import amazon.speech.util.Preconditions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

/**
 * Forwards Non-Alexa UPL data to the metrics service. It
 * requires an instance of {@link Context} in order to communicate to the service
 * through binding to it.
 */
/*package*/ class NonAlexaUplMetricsClient extends BaseUplClient<INonAlexaUplMetricEventServer> {

    private static final String TAG = "SPCH-NonAlexaUplMetricsClient";
    /**
     * Shared action used to bind to the metrics service. Every client instance binds with this
     * same intent.
     */
    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.metrics.upl.NON_ALEXA_BIND");
    /**
     * Process-wide instance, guarded by the class lock in getInstance and cleared by teardown.
     */
    private static NonAlexaUplMetricsClient sNonAlexaUplMetricsClient = null;

    private NonAlexaUplMetricsClient(final Context context) {
        // The production path always uses an AsyncServiceConnectionManager. Tests inject their own
        // through the other constructor.
        this(context, new AsyncServiceConnectionManager());
    }

    @VisibleForTesting
    public NonAlexaUplMetricsClient(final Context context,
                                    final ServiceConnectionManager serviceConnectionManager) {
        super(INonAlexaUplMetricEventServer.class, context, BIND_INTENT, serviceConnectionManager);
    }

    /**
     * Returns the shared UPL client, creating it on first use.
     *
     * @param context of the application
     */
    public static synchronized NonAlexaUplMetricsClient getInstance(final Context context) {
        Preconditions.checkNotNull(context, "context");

        // Only the first caller's context is used. Later calls return the existing instance and
        // ignore their context.
        if (sNonAlexaUplMetricsClient == null) {
            Log.i(TAG, "Initializing.");
            sNonAlexaUplMetricsClient = new NonAlexaUplMetricsClient(context);
        }
        return sNonAlexaUplMetricsClient;
    }

    /**
     * Creates the service connection that converts the bound binder into an
     * {@link INonAlexaUplMetricEventServer}.
     */
    @Override
    public BaseClient<INonAlexaUplMetricEventServer>.BaseClientServiceConnection createServiceConnection() {
        return new BaseClient<INonAlexaUplMetricEventServer>.BaseClientServiceConnection() {
            @Override
            public INonAlexaUplMetricEventServer convertIBinderToService(IBinder iBinder) {
                // Turns the raw binder from the bind callback into the service's typed interface.
                return INonAlexaUplMetricEventServer.Stub.asInterface(iBinder);
            }
        };
    }

    @Override
    public synchronized void teardown() {
        synchronized (NonAlexaUplMetricsClient.class) {
            super.teardown();
            // Clearing the static, when it holds this client, makes the next getInstance build and
            // bind a fresh client instead of returning a torn-down one.
            if (sNonAlexaUplMetricsClient == this) {
                sNonAlexaUplMetricsClient = null;
            }
        }
    }

    /**
     * Used to send an Interaction Start processing point
     *
     * @param point      The {@link NonAlexaInteractionStartProcessingPoint} to send
     */
    public void recordInteractionStart(final NonAlexaInteractionStartProcessingPoint point) {
        // Each record method wraps its payload with a different integer in UplServiceCall and
        // routes it through makeSafeCall.
        makeSafeCall(new UplServiceCall(point, 1));
    }

    /**
     * Used to record the device portion of processing
     *
     * @param point      The {@link NonAlexaCustomProcessingPoint} to send
     */
    public void recordDeviceProcessingSegment(final NonAlexaCustomProcessingPoint point) {
        makeSafeCall(new UplServiceCall(point, 0));
    }

    /**
     * Used to send a UserPerceivedLatency processing point
     *
     * @param point      The {@link NonAlexaTypedProcessingPoint} to send
     */
    public void recordUserPerceivedLatency(final NonAlexaTypedProcessingPoint point) {
        makeSafeCall(new UplServiceCall(point, 2));
    }

    /**
     * Used to send a Metadata custom processing point
     *
     * @param metadata   The {@link NonAlexaUplMetadata} to send
     */
    public void attachMetadataCustomProcessingPoint(final NonAlexaUplMetadata metadata) {
        makeSafeCall(new UplServiceCall(metadata, 3));
    }

    /**
     * Serializes the point and makes the binder call. A RemoteException is left to the caller.
     */
    static void sendInteractionStart(final NonAlexaInteractionStartProcessingPoint point,
                                     final INonAlexaUplMetricEventServer uplService)
            throws RemoteException {
        final Bundle bundle = point.toBundle();
        uplService.recordInteractionStart(bundle);
    }

    /**
     * Metadata travels as a bundle that holds a ParcelableMetadataMap, so the receiver must set a
     * class loader before reading it.
     */
    static void sendAttachMetadata(final NonAlexaUplMetadata metadata,
                                   final INonAlexaUplMetricEventServer uplService)
            throws RemoteException {
        final Bundle bundle = metadata.toBundle();
        uplService.attachMetadataCustomProcessingPoint(bundle);
    }

    static void sendDeviceProcessingSegment(final NonAlexaCustomProcessingPoint point,
                                            final INonAlexaUplMetricEventServer uplService)
            throws RemoteException {
        final Bundle bundle = point.toBundle();
        uplService.recordDeviceProcessingSegment(bundle);
    }

    static void sendUserPerceivedLatency(final NonAlexaTypedProcessingPoint point,
                                         final INonAlexaUplMetricEventServer uplService)
            throws RemoteException {
        final Bundle bundle = point.toBundle();
        uplService.recordUserPerceivedLatency(bundle);
    }
}
