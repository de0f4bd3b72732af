/*
 * Sends focus requests from a named interface to the speech service over a bound binder
 * connection. Plain focus calls pass a name and a focus id and get no answer. System visual focus
 * calls also carry a new binder callback. The service answers with a result name, which becomes a
 * SystemVisualFocusResult and is posted to the handler before the caller's callback runs. The
 * returned InvocationStatus reflects only the local null checks and whether the one-way call
 * threw, never the service's decision.
 */
package amazon.speech.simclient.focus;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.HandlerWrapper;
import amazon.speech.simclient.common.InvocationStatus;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

/**
 * Asks the speech service for focus on behalf of an interface: the focus that the voice service
 * hears of, and the system visual focus that decides which window is in front.
 */
public class ExplicitFocusClient extends BaseClient<ISimClientExplicitFocusServer> {
    private static final String TAG = "SPCH-" + ExplicitFocusClient.class.getSimpleName();

    /**
     * The same intent and permission string go to BaseClient for binding and to serviceExists, so
     * the existence check looks for the service this client binds to.
     */
    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.focus.BIND");

    /**
     * Shared handle whose createClient builds a client with the default constructor.
     */
    public static final ExplicitFocusClientHandle HANDLE = new ExplicitFocusClientHandle();

    /** System visual focus results are posted here, so callbacks run on this handler's thread. */
    private final HandlerWrapper mHandler;

    /**
     * Default wiring posts results to the main looper and connects through
     * AsyncServiceConnectionManager.
     */
    public ExplicitFocusClient(Context context) {
        this(context, new HandlerWrapper(new Handler(Looper.getMainLooper())),
                new AsyncServiceConnectionManager());
    }

    /**
     * Lets the caller choose the handler that results are posted through and the manager that
     * makes the connection.
     */
    public ExplicitFocusClient(Context context, HandlerWrapper handler,
            ServiceConnectionManager manager) {
        super(ISimClientExplicitFocusServer.class, context, BIND_INTENT,
                "amazon.speech.permission.SEND_DATA_TO_ALEXA", manager);
        mHandler = handler;
    }

    /**
     * @return true when the speech service's focus side exists
     */
    public static boolean isExplicitFocusServiceAvailable(Context context) {
        return serviceExists(context, BIND_INTENT, "amazon.speech.permission.SEND_DATA_TO_ALEXA");
    }

    @Override
    public BaseClientServiceConnection createServiceConnection() {
        // Gives the Stub object itself when the service lives in this process, otherwise a Proxy
        // that parcels each call.
        return new BaseClientServiceConnection() {
            @Override
            public ISimClientExplicitFocusServer convertIBinderToService(IBinder service) {
                return ISimClientExplicitFocusServer.Stub.asInterface(service);
            }
        };
    }

    public InvocationStatus acquireFocus(String interfaceName, int focusId) {
        return focus(true, interfaceName, focusId);
    }

    public InvocationStatus releaseFocus(String interfaceName, int focusId) {
        return focus(false, interfaceName, focusId);
    }

    /**
     * Asks for system visual focus of the given type; {@code callback} hears how it went.
     */
    public InvocationStatus acquireSystemVisualFocus(String interfaceName, int focusType,
            SystemVisualFocusResultCallback callback) {
        return systemVisualFocus(true, interfaceName, focusType, callback);
    }

    public InvocationStatus releaseSystemVisualFocus(String interfaceName, int focusType,
            SystemVisualFocusResultCallback callback) {
        return systemVisualFocus(false, interfaceName, focusType, callback);
    }

    private InvocationStatus focus(boolean acquire, String interfaceName, int focusId) {
        // A null name is rejected before any binder call, so nothing reaches the service.
        if (interfaceName == null) {
            Log.e(TAG, "Interface name is null");
            return InvocationStatus.INVALID_INPUT;
        }
        try {
            if (acquire) {
                getService().acquireFocus(interfaceName, focusId);
            } else {
                getService().releaseFocus(interfaceName, focusId);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException " + (acquire ? "acquiring" : "releasing") + " focus for "
                    + interfaceName, e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        // SUCCESS only means the one-way call was handed to the binder; the service's handling of
        // it is not awaited.
        return InvocationStatus.SUCCESS;
    }

    private InvocationStatus systemVisualFocus(boolean acquire, String interfaceName,
            int focusType, SystemVisualFocusResultCallback callback) {
        // A null callback is rejected up front because it would otherwise fail later inside the
        // posted Runnable, after the request had already gone out.
        if (interfaceName == null || callback == null) {
            Log.e(TAG, "Interface name or callback is null");
            return InvocationStatus.INVALID_INPUT;
        }
        // Each request gets its own binder stub wrapping its own callback, so a reply reaches the
        // callback of the request that carried it.
        final ISystemVisualFocusCallback binderCallback = createISystemVisualFocusCallback(callback);
        try {
            if (acquire) {
                getService().acquireSystemVisualFocus(interfaceName, focusType, binderCallback);
            } else {
                getService().releaseSystemVisualFocus(interfaceName, focusType, binderCallback);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException " + (acquire ? "acquiring" : "releasing")
                    + " system visual focus for " + interfaceName, e);
            // The callback still hears INTERNAL_ERROR when the call fails, so a caller waiting on
            // it is not left without an outcome.
            postResult(callback, SystemVisualFocusResult.INTERNAL_ERROR);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    private ISystemVisualFocusCallback createISystemVisualFocusCallback(
            final SystemVisualFocusResultCallback callback) {
        return new ISystemVisualFocusCallback.Stub() {
            @Override
            public void onResult(String result) {
                // Unknown or null names fall back to INTERNAL_ERROR, because valueOf throws
                // IllegalArgumentException or NullPointerException and both are caught. For
                // example "REJECTED" gives REJECTED, while "DENIED" or null gives INTERNAL_ERROR.
                SystemVisualFocusResult focusResult = SystemVisualFocusResult.INTERNAL_ERROR;
                try {
                    focusResult = SystemVisualFocusResult.valueOf(result);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Unknown system visual focus result " + result);
                }
                // When the service is remote, onResult runs on a binder thread, so the result is
                // handed to the handler rather than delivered from here.
                postResult(callback, focusResult);
            }
        };
    }

    private void postResult(final SystemVisualFocusResultCallback callback,
            final SystemVisualFocusResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(result);
            }
        });
    }
}
