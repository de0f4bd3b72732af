package amazon.speech.simclient.devicestate;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.HandlerWrapper;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

/**
 * DeviceState client for SimClient
 *
 */

public class DeviceStateClient extends BaseClient<ISimClientDeviceStateServer> {

    /**
     * A handle for the client which can be used to bind to the DeviceState service
     */
    public static final DeviceStateClientHandle HANDLE = new DeviceStateClientHandle();

    /**
     * The same action and permission are used both for binding and for
     * isDeviceStateServiceAvailable.
     */
    static final Intent BIND_INTENT = new Intent(
            "amazon.speech.simclient.devicestate.BIND");
    private static final String TAG = DeviceStateClient.class.getSimpleName();
    protected static final String NO_CALLBACK_MESSAGE =
            "Null callback";
    protected static final String NO_CLIENT_ID =
            "Client should provide an identifier string";
    protected static final String NO_LIST_PROVIDED =
            "Client should provide the required allowList parameter";
    /**
     * Idle time passed to the callback whenever the result is not SUCCESS.
     */
    private static final long DEFAULT_ERROR_IDLE_TIME_VALUE = -1L;

    /**
     * Token identifying this client to the service. The same instance is passed to both
     * disableTapToStop and enableTapToStop.
     */
    private final IBinder mBinder = new Binder();
    private final HandlerWrapper mHandler;

    /**
     * Constructs a new {@link DeviceStateClient} instance.
     *
     * @param context the Android application context
     */
    public DeviceStateClient(Context context) {
        // By default, callbacks are posted to the main looper.
        this(context, new HandlerWrapper(new Handler(Looper.getMainLooper())), new AsyncServiceConnectionManager());
    }

    /**
     * Constructs a new {@link DeviceStateClient} instance.
     *
     * @param context the Android application context
     * @param handler the Handler used to invoke callbacks in the main thread
     */
    public DeviceStateClient(Context context, HandlerWrapper handler, ServiceConnectionManager serviceConnectionManager) {
        super(ISimClientDeviceStateServer.class, context, BIND_INTENT,
                "amazon.speech.permission.SEND_DATA_TO_ALEXA", serviceConnectionManager);
        mHandler = handler;
    }

    /**
     * Checks whether a DeviceState service is available on this system.
     *
     * @param context the Android application context
     * @return true if such a service is available, false if not
     */
    public static boolean isDeviceStateServiceAvailable(Context context) {
        return serviceExists(context, BIND_INTENT,
                "amazon.speech.permission.SEND_DATA_TO_ALEXA");
    }

    /**
     * Submit a list of entities that overrides the cloud traffic block configuration
     *
     * @param identifier a string assigned by the client code to identify this set of entities for its own record keeping
     * @param allowList  a list or entities that should be sent
     * @param callback   the callback for the operation. Should not be null.
     */
    public void submitCloudTrafficAllowList(String identifier, List<AlexaEntity> allowList, EventAndDirectiveExemptionCallback callback) {
        // Arguments are checked before any service call, so bad input throws synchronously and
        // never reaches the callback.
        if (callback == null) {
            throw new IllegalArgumentException(NO_CALLBACK_MESSAGE);
        }
        if (identifier == null || identifier.length() == 0) {
            throw new IllegalArgumentException(NO_CLIENT_ID);
        }
        if (allowList == null || allowList.isEmpty()) {
            throw new IllegalArgumentException(NO_LIST_PROVIDED);
        }
        try {
            ISimClientDeviceStateServer service = getService();
            IBooleanCallback ibc = createIBooleanCallback(callback);
            service.submitCloudTrafficBlockConfigOverride(identifier, allowList, ibc);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException submitting CloudTrafficAllowList", e);
            //Post to the main thread a callback with a result of Retry
            postEventAndDirectiveExemptionCallback(callback, CallbackResult.ERROR_RETRY, false);
        }
    }

    /**
     * Removes the identified allowList, so its entities are no longer exempted from the cloud
     * traffic block configuration.
     *
     * @param identifier the identifier used to assign the allowList in the submission process
     * @param callback   the callback for the operation. Should not be null.
     */
    public void removeCloudTrafficAllowList(String identifier, EventAndDirectiveExemptionCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(NO_CALLBACK_MESSAGE);
        }
        if (identifier == null || identifier.length() == 0) {
            throw new IllegalArgumentException(NO_CLIENT_ID);
        }
        try {
            ISimClientDeviceStateServer service = getService();
            IBooleanCallback ibc = createIBooleanCallback(callback);
            service.removeCloudTrafficBlockConfigOverride(identifier, ibc);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException removing CloudTrafficAllowList", e);
            //Post to the main thread a callback with a result of Retry
            postEventAndDirectiveExemptionCallback(callback, CallbackResult.ERROR_RETRY, false);
        }
    }

    /**
     * Disables tap-to-stop.
     */
    public void disableTapToStop() {
        try {
            // Failures are only logged; the caller gets no result either way.
            getService().disableTapToStop(mBinder);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException disabling tap-to-stop", e);
        }
    }

    /**
     * Enables tap-to-stop, which may have been disabled by calling {@link #disableTapToStop()}.
     */
    public void enableTapToStop() {
        try {
            getService().enableTapToStop(mBinder);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException re-enabling tap-to-stop", e);
        }
    }

    @Override
    public BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            public ISimClientDeviceStateServer convertIBinderToService(IBinder service) {
                return ISimClientDeviceStateServer.Stub.asInterface(service);
            }
        };
    }

    /**
     * Requests the device's idle time. The callback will be invoked asynchronously in the main
     * thread. If no errors are detected, this will send the time the device was last being
     * actively used.
     *
     * @param callback the callback for the operation. Should not be null.
     */
    public void retrieveDeviceIdleTime(IdleTimeCallback callback) {
        // Unlike showBrandAnimation, this method rejects a null callback.
        if (callback == null) {
            throw new IllegalArgumentException(NO_CALLBACK_MESSAGE);
        }
        try {
            ISimClientDeviceStateServer service = getService();
            ILongCallback cb = createILongCallback(callback);
            service.retrieveDeviceIdleTime(cb);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException retrieving device idle time", e);
            //Post to the main thread a callback with a result of Retry
            postIdleTimeCallback(callback, CallbackResult.ERROR_RETRY, DEFAULT_ERROR_IDLE_TIME_VALUE);
        }
    }

    /**
     * Requests to show the brand animation on the device's screen. The callback will be invoked
     * asynchronously in the main thread. The callback events indicate the current state of the
     * brand animation. If no errors are detected, events will be fired to indicate the state of the
     * brand animation.
     *
     * @param callback the callback for the operation. May be null.
     * @return true if the request to show the brand animation was successfully invoked, false
     *     otherwise.
     */
    public boolean showBrandAnimation(IBrandAnimationEventCallback callback) {
        // True only means the request was handed to the service. Animation progress arrives later
        // through the callback, if one was given.
        try {
            ISimClientDeviceStateServer service = getService();
            IBrandAnimationEventCallbackIPC brandAnimationCallback =
                    createBrandAnimationCallback(callback);
            service.showBrandAnimation(brandAnimationCallback);
            return true;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException showing brand animation", e);
            return false;
        }
    }

    private void postIdleTimeCallback(final IdleTimeCallback callback,
                                      final CallbackResult result, final long idleTime) {
        // A null callback is skipped and nothing is queued.
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, idleTime);
            }
        });
    }

    private void postEventAndDirectiveExemptionCallback(final EventAndDirectiveExemptionCallback callback,
                                                        final CallbackResult result, final boolean applied) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, applied);
            }
        });
    }

    /**
     * There is no null check here, because this is called only from the stub, and the stub is
     * created only for a non-null callback.
     */
    private void postBrandAnimationCallback(final IBrandAnimationEventCallback callback,
                                            final BrandAnimationStateUpdate value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBrandAnimationStateUpdate(value);
            }
        });
    }

    /**
     * Unparseable result strings become ERROR. The idle time is kept only on SUCCESS; for example,
     * ("ERROR_RETRY", 5000) reaches the callback as (ERROR_RETRY, -1).
     */
    private ILongCallback createILongCallback(final IdleTimeCallback callback) {
        if (callback == null) {
            return null;
        }
        return new ILongCallback.Stub() {
            // Runs on a binder thread; the result is handed to mHandler rather than invoked here.
            public void onResult(String responseString, long timeVal) {
                CallbackResult result;
                try {
                    result = CallbackResult.valueOf(responseString);
                } catch (Exception e) {
                    Log.e(TAG, "Exception converting result to enum " + responseString, e);
                    result = CallbackResult.ERROR;
                }
                long idleTime = result == CallbackResult.SUCCESS ? timeVal : DEFAULT_ERROR_IDLE_TIME_VALUE;
                postIdleTimeCallback(callback, result, idleTime);
            }
        };
    }

    /**
     * The first argument is parsed as a CallbackResult name, and applied is forced to false unless
     * the result is SUCCESS. For example, ("ERROR", true) yields (ERROR, false).
     */
    private IBooleanCallback createIBooleanCallback(final EventAndDirectiveExemptionCallback callback) {
        return new IBooleanCallback.Stub() {
            public void onResult(String authKey, boolean applied) {
                CallbackResult result;
                try {
                    result = CallbackResult.valueOf(authKey);
                } catch (Exception e) {
                    Log.e(TAG, "Exception converting result to enum " + authKey, e);
                    result = CallbackResult.ERROR;
                }
                boolean blockConfigurationApplied = result == CallbackResult.SUCCESS && applied;
                postEventAndDirectiveExemptionCallback(callback, result, blockConfigurationApplied);
            }
        };
    }

    private IBrandAnimationEventCallbackIPC createBrandAnimationCallback(
            final IBrandAnimationEventCallback callback) {
        // A null callback passes null to the service instead of a stub.
        return callback == null
                ? null
                : new IBrandAnimationEventCallbackIPC.Stub() {
                    public void onBrandAnimationStateUpdate(Bundle bundle) {
                        // fromBundle throws on an unsupported version or state. That happens on
                        // the binder thread, before anything is posted.
                        postBrandAnimationCallback(
                                callback, BrandAnimationStateUpdate.fromBundle(bundle));
                    }
                };
    }
}
