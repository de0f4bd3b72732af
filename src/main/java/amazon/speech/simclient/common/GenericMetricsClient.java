/*
 * Client for a metrics service reached over Binder. BaseClient binds using the action intent,
 * permission and connection manager passed in the constructor, and the service connection turns
 * the returned IBinder into an IClientMetrics proxy. Each record method forwards a counter or
 * timer to the proxy from getService, optionally with GenericMetadataHelper metadata that travels
 * as a Parcelable.
 */
package amazon.speech.simclient.common;

import amazon.speech.simclient.event.IClientMetrics;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class GenericMetricsClient extends BaseClient<IClientMetrics> {
    private static final Intent BIND_INTENT = new Intent("amazon.speech.intent.action.GET_CLIENT_METRICS");
    private static final String SEND_PERMISSION = "amazon.speech.permission.SEND_DATA_TO_ALEXA";
    private static final String TAG;

    public GenericMetricsClient(Context context) {
        // Defaults to an AsyncServiceConnectionManager; the second constructor lets a caller
        // supply its own manager.
        this(context, new AsyncServiceConnectionManager());
    }

    public BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            public IClientMetrics convertIBinderToService(IBinder binder) {
                // asInterface wraps the binder in a proxy, or returns the local object when the
                // service lives in the same process.
                return IClientMetrics.Stub.asInterface(binder);
            }
        };
    }

    public GenericMetricsClient(Context context, ServiceConnectionManager manager) {
        super(IClientMetrics.class, context, BIND_INTENT, "amazon.speech.permission.SEND_DATA_TO_ALEXA", manager);
    }

    static {
        TAG = "GenericMetricsClient";
    }

    /**
     * The count goes to the service and nothing is returned to the caller.
     */
    public void recordCounter(String program, String source, String metric, int count) {
        try {
            this.getService().recordCounter(program, source, metric, count);
        } catch (RemoteException e) {
            // A RemoteException is logged and swallowed, so the metric is dropped and the caller
            // never sees the failure.
            Log.e(TAG, "RemoteException reporting event processing metrics for " + program, e);
        }

    }

    public void recordCounterWithMetadata(String program, String source, String metric, int count,
                                          GenericMetadataHelper metadata) {
        try {
            // The metadata helper is sent through the Binder call along with the counter values.
            this.getService().recordCounterWithMetadata(program, source, metric, count, metadata);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException reporting event processing metrics for " + program, e);
        }

    }

    public void recordTimer(String program, String source, String metric, long time) {
        try {
            this.getService().recordTimer(program, source, metric, time);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException reporting event dequeue metrics for " + program, e);
        }

    }

    public void recordTimerWithMetadata(String program, String source, String metric, long time,
                                        GenericMetadataHelper metadata) {
        try {
            this.getService().recordTimerWithMetadata(program, source, metric, time, metadata);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException reporting event processing metrics for " + program, e);
        }

    }
}
