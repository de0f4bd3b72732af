package amazon.speech.simclient.metrics.upl.client.utils;

import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.UndeclaredThrowableException;

/**
 * Base of the UPL metric clients: binds to the UPL service that the intent names, and hands each
 * record to it as a {@link ServiceCall}. A record made before the service is bound waits for it.
 *
 * @param <T> the service interface
 */
public abstract class BaseUplClient<T extends IInterface> extends BaseClient<T> {
    private static final String TAG = "SPCH-BaseUplClient";

    /** The permission the device requires of the apps that bind to the UPL service. */
    static final String PERMISSION = "amazon.speech.permission.SEND_DATA_TO_ALEXA";

    /**
     * One record, sent to the service it is given.
     */
    public interface ServiceCall {
        void call(Object service) throws RemoteException;
    }

    protected BaseUplClient(Class<T> serviceClass, Context context, Intent bindIntent,
            ServiceConnectionManager connectionManager) {
        super(serviceClass, context, bindIntent, PERMISSION, connectionManager);
    }

    /**
     * Sends the record; a failure to reach the service is logged, and the record dropped.
     */
    protected void makeSafeCall(ServiceCall call) {
        try {
            call.call(getService());
        } catch (RemoteException | UndeclaredThrowableException e) {
            Log.e(TAG, "Could not send UPL record", e);
        }
    }
}
