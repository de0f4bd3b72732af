package amazon.speech.simclient.context;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.InvocationStatus;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Publishes and removes this app's device context entries, which the speech service sends with
 * each event.
 */
public class ContextClient extends BaseClient<ISimClientContextServer> {
    private static final String TAG = "SPCH-" + ContextClient.class.getSimpleName();

    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.context.BIND");

    public static final ContextClientHandle HANDLE = new ContextClientHandle();

    /** Names this app as the publisher of its entries. */
    private final String mCallerId;

    public ContextClient(Context context) {
        this(context, new AsyncServiceConnectionManager());
    }

    public ContextClient(Context context, ServiceConnectionManager manager) {
        super(ISimClientContextServer.class, context, BIND_INTENT,
                "amazon.speech.permission.SEND_DATA_TO_ALEXA", manager);
        mCallerId = context.getPackageName();
    }

    /**
     * @return true when the speech service's context side exists
     */
    public static boolean isContextServiceAvailable(Context context) {
        return serviceExists(context, BIND_INTENT, "amazon.speech.permission.SEND_DATA_TO_ALEXA");
    }

    @Override
    public BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            public ISimClientContextServer convertIBinderToService(IBinder service) {
                return ISimClientContextServer.Stub.asInterface(service);
            }
        };
    }

    /**
     * Publishes the entry for a namespace and name.
     */
    public InvocationStatus addDeviceContext(String namespace, String name, String payload,
            boolean isHardUpdate) {
        return addDeviceContext(namespace, name, null, payload, isHardUpdate);
    }

    /**
     * Publishes the entry of one instance (for example one presentation) of a namespace and name.
     */
    public InvocationStatus addDeviceContext(String namespace, String name, String instance,
            String payload, boolean isHardUpdate) {
        if (namespace == null || name == null || payload == null) {
            Log.e(TAG, "Device context lacks namespace, name or payload");
            return InvocationStatus.INVALID_INPUT;
        }
        try {
            getService().addDeviceContext(new DeviceContext(namespace, name).withInstance(instance)
                    .withPayload(payload).withCaller(mCallerId), isHardUpdate);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException adding device context " + namespace + "." + name, e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Removes every entry of a namespace and name.
     */
    public InvocationStatus removeDeviceContext(String namespace, String name) {
        return removeDeviceContext(namespace, name, null);
    }

    /**
     * Removes the entry of one instance of a namespace and name.
     */
    public InvocationStatus removeDeviceContext(String namespace, String name, String instance) {
        if (namespace == null || name == null) {
            Log.e(TAG, "Device context lacks namespace or name");
            return InvocationStatus.INVALID_INPUT;
        }
        try {
            getService().removeDeviceContext(new DeviceContext(namespace, name)
                    .withInstance(instance).withCaller(mCallerId));
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException removing device context " + namespace + "." + name, e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }
}
