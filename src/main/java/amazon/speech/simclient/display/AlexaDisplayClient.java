/*
 * Wraps the bound display-window service: each public call checks its input, wraps any app
 * callback in a binder stub, and forwards the request with this instance's token mBinder. Results
 * arrive on binder threads and are posted through mHandlerWrapper to the app's handler. Window
 * status registration holds state: at most one WindowStatusCallback and its binder wrapper at a
 * time. These are guarded by this object's monitor and cleared on unregister success, register
 * failure or death of the service binder. An InvocationStatus return says only whether the request
 * reached the service; the outcome comes later through the callback.
 */
package amazon.speech.simclient.display;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.HandlerWrapper;
import amazon.speech.simclient.common.InvocationStatus;
import amazon.speech.simclient.common.ServiceConnectionManager;
import amazon.speech.simclient.directive.SimClientUtils;
import amazon.speech.simclient.display.alexadisplaywindow.WindowInstance;
import amazon.speech.simclient.display.client.ClientWindowInstance;
import amazon.speech.util.Preconditions;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

public class AlexaDisplayClient extends BaseClient<IAlexaDisplayService> {
    /** A logging tag. */
    private static final String TAG = AlexaDisplayClient.class.getSimpleName();

    /**
     * Window status callback. Should be unique to the app.
     */
    private WindowStatusCallback mWindowStatusCallback;

    /**
     * Proxy callback around the above callback.
     */
    private IWindowStatusCallback mBinderIWindowStatusCallback;

    /**
     * Binder token passed to the AlexaDisplay service with each call.
     */
    private final Binder mBinder;

    /**
     * Handler wrapper object used to send messages across threads.
     */
    private final HandlerWrapper mHandlerWrapper;

    /**
     * Intent used to bind to the service.
     */
    static final Intent BIND_INTENT = new Intent("amazon.speech.sim.windowmanager.MultimodalWindowContract");

    /**
     * Death recipient used to determine if the binder dies.
     */
    private final IBinder.DeathRecipient mSimDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.i(TAG, "Server binder died. Reporting to client");
            // Locks the same monitor as the register and unregister methods, so clearing the two
            // fields cannot interleave with a registration in progress.
            synchronized (AlexaDisplayClient.this) {
                // Inform the client that the binder died. We won't have the shutdown message so we need to report
                // this to the client.
                if (mWindowStatusCallback != null) {
                    // The app callback is called directly on the thread that delivers the death
                    // notice, not posted through the handler.
                    mWindowStatusCallback.onUnregister(UnregisterResult.INTERNAL_ERROR);
                }
                // Clearing both fields lets registerWindowStatusCallback accept a new callback
                // later.
                mWindowStatusCallback = null;
                mBinderIWindowStatusCallback = null;
            }
        }
    };

    /**
     * Requires the ALEXA_DISPLAY permission. The default constructor that will create a handler based on
     * the main looper.
     *
     * @param context The context this is called in. Must not be null.
     */
    public AlexaDisplayClient(Context context) {
        // With no handler given, callbacks are delivered on the main looper's thread.
        this(context, new Handler(Looper.getMainLooper()));
    }

    /**
     * Requires the ALEXA_DISPLAY permission.
     *
     * @param context The context this is called in. Must not be null.
     * @param handler For passing objects between threads.
     */
    public AlexaDisplayClient(final Context context, final Handler handler) {
        // Wraps the handler and uses an asynchronous connection manager for binding.
        this(context, new HandlerWrapper(handler),
                new AsyncServiceConnectionManager());
    }

    /**
     * Requires the ALEXA_DISPLAY permission.
     *
     * @param context The context this is called in. Must not be null.
     * @param handlerWrapper For passing objects between threads.
     * @param connectionManager A service connection manager.
     */
    public AlexaDisplayClient(final Context context, final HandlerWrapper handlerWrapper,
                                final ServiceConnectionManager connectionManager) {
        // The bind intent and permission passed here are the same pair checked by
        // isAlexaDisplayServerAvailable.
        super(IAlexaDisplayService.class, context, BIND_INTENT,
                "amazon.speech.permission.ALEXA_DISPLAY", connectionManager);
        Preconditions.checkVarNotNull(handlerWrapper, "handlerWrapper");
        mHandlerWrapper = handlerWrapper;
        // One token is created per client instance and sent unchanged with every service call, so
        // all requests from this instance carry the same identity.
        mBinder = new Binder();
    }

    /**
     * A utility method to determine if the AlexaDisplay server is available.
     *
     * @param context must not be null.
     * @return {@code true} if the server is available.
     */
    public static boolean isAlexaDisplayServerAvailable(final Context context) {
        Preconditions.checkVarNotNull(context, "context");
        // Static, so availability can be checked before any client is constructed.
        return serviceExists(context, BIND_INTENT, "amazon.speech.permission.ALEXA_DISPLAY");
    }

    /**
     * Post register failure to handler.
     *
     * @param callback    WindowStatusCallback to add to handler.
     * @param uefrResult  RegistrationFailure that caused the failure.
     */
    private void postRegisterFailureResult(final WindowStatusCallback callback,
                                        final RegistrationFailure uefrResult) {
        // Nothing is posted for a null callback.
        if (callback == null) {
            return;
        }

        final WindowStatusCallback handlerCallback = callback;

        // Posting makes the app callback run on the handler's thread instead of the binder thread
        // that received the result.
        mHandlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                handlerCallback.onRegisterFailure(uefrResult);
            }
        });
    }

    /**
     * Post status result to handler.
     *
     * @param callback     AlexaWindowInstanceUpdateCallback to add to handler.
     * @param wiuRegResult WindowInstanceUpdateResult that caused the failure.
     */
    private void postStatus(final AlexaWindowInstanceUpdateCallback callback,
                            final WindowInstanceUpdateResult wiuRegResult) {
        if (callback == null) {
            return;
        }

        final AlexaWindowInstanceUpdateCallback handlerCallback = callback;

        // Same handler hop as the other post helpers.
        mHandlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                handlerCallback.onResult(wiuRegResult);
            }
        });
    }

    /**
     * Post unregister result to handler.
     *
     * @param callback           UnregisterResult to add to handler.
     * @param unregistrationResult UnregisterResult that caused the failure.
     */
    private void postUnregisterResult(final WindowStatusCallback callback,
                                    final UnregisterResult unregistrationResult) {
        if (callback == null) {
            return;
        }

        final WindowStatusCallback handlerCallback = callback;

        // Same handler hop as the other post helpers.
        mHandlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                handlerCallback.onUnregister(unregistrationResult);
            }
        });
    }

    public IAlexaWindowInstanceUpdateCallback createIAlexaWindowInstanceUpdateCallback(
                    final AlexaWindowInstanceUpdateCallback callback) {
        // A null app callback yields a null binder callback, which the window methods pass to the
        // service as is.
        if (callback == null) {
            return null;
        }

        return new IAlexaWindowInstanceUpdateCallback.Stub() {
            @Override
            public void onResult(String result) throws RemoteException {
                // Kept when the string names no constant: for an unknown string or null, valueOf
                // throws, the catch logs it, and UNSUPPORTED_RESULT is posted.
                WindowInstanceUpdateResult wiuResult = WindowInstanceUpdateResult.UNSUPPORTED_RESULT;

                try {
                    wiuResult = WindowInstanceUpdateResult.valueOf(result);
                } catch (Exception e) {
                    SimClientUtils.logError("Exception converting result to enum ", result, TAG);
                }

                postStatus(callback, wiuResult);
            }
        };
    }

    public IWindowInstanceInfoCallback createIWindowInstanceInfoCallback(final WindowInstanceInfoCallback callback) {
        if (callback == null) {
            return null;
        }

        return new IWindowInstanceInfoCallback.Stub() {
            @Override
            public void setWindowInstance(final ClientWindowInstance clientWindowInstance) throws RemoteException {
                // The received instance may be null and is passed through unchanged.
                mHandlerWrapper.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.setWindowInstance(clientWindowInstance);
                    }
                });
            }
        };
    }


    public IWindowStatusCallback createIWindowStatusCallback(
            final WindowStatusCallback callback) {

        // Each binder method hops to the handler before calling the app callback; the
        // register-failure and unregister paths first update the shared registration state on the
        // binder thread.
        return new IWindowStatusCallback.Stub() {
            @Override
            public void onRegister(final List<ClientWindowInstance> instance) {
                mHandlerWrapper.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRegister(instance);
                    }
                });
            }

            @Override
            public void onRegisterFailure(final String errorString) {
                RegistrationFailure failure = RegistrationFailure.UNSUPPORTED_RESULT;
                // The fields are cleared before the failure is parsed and posted, so by the time
                // the app sees onRegisterFailure a new registerWindowStatusCallback call is
                // accepted.
                synchronized (AlexaDisplayClient.this) {
                    // Server doesn't have a handle to us anymore so let's null our callbacks to be
                    // consistent.
                    mWindowStatusCallback = null;
                    mBinderIWindowStatusCallback = null;
                }
                try {
                    // For example "REMOTE_EXCEPTION" maps to RegistrationFailure.REMOTE_EXCEPTION;
                    // a name with no matching constant leaves UNSUPPORTED_RESULT.
                    failure = RegistrationFailure.valueOf(errorString);
                } catch (IllegalArgumentException e) {
                    SimClientUtils.logError("Exception converting result to enum ", errorString, TAG);
                }
                postRegisterFailureResult(callback, failure);
            }

            @Override
            public void onUnregister(final String errorString) {
                UnregisterResult resultEnum = UnregisterResult.UNSUPPORTED_RESULT;
                try {
                    resultEnum = UnregisterResult.valueOf(errorString);
                    // Only SUCCESS clears the registration; any other constant, or an unparseable
                    // string that stays UNSUPPORTED_RESULT, leaves the callback registered so
                    // unregistering can be retried.
                    if (resultEnum == UnregisterResult.SUCCESS) {
                        Log.i(TAG, "Success unregistering, setting callbacks to null.");
                        synchronized (AlexaDisplayClient.this) {
                            mWindowStatusCallback = null;
                            mBinderIWindowStatusCallback = null;
                        }
                    } else {
                        Log.i(TAG, "Unregistering not successful, still registered.");
                    }
                } catch (IllegalArgumentException e) {
                    SimClientUtils.logError("Exception converting result to enum ", errorString, TAG);
                }
                // The app is told the result in every case, including UNSUPPORTED_RESULT.
                postUnregisterResult(callback, resultEnum);
            }

            @Override
            public void onWindowHide(final ClientWindowInstance window) {
                mHandlerWrapper.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onWindowHide(window);
                    }
                });
            }

            @Override
            public void onWindowShow(final ClientWindowInstance window) {
                mHandlerWrapper.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onWindowShow(window);
                    }
                });
            }
        };
    }

    @Override
    public BaseClient<IAlexaDisplayService>.BaseClientServiceConnection createServiceConnection() {
        Log.i(TAG, "AlexaDisplayService create connection.");
        return new BaseClientServiceConnection() {
            @Override
            public IAlexaDisplayService convertIBinderToService(IBinder iBinder) {
                try {
                    // Linking the death recipient lets binderDied report INTERNAL_ERROR to a
                    // registered callback when the service binder dies; if linking throws, it is
                    // only logged and the interface is still returned.
                    iBinder.linkToDeath(mSimDeathRecipient, 0);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException e", e);
                }
                return IAlexaDisplayService.Stub.asInterface(iBinder);
            }
        };
    }

    public InvocationStatus focusedInstanceIdRemove(String windowId,
                                                    AlexaWindowInstanceUpdateCallback windowUpdateCallback) {
        // Only null is rejected here; an empty id is forwarded to the service.
        if (windowId == null) {
            Log.e(TAG, "Empty windowInstanceId");
            return InvocationStatus.INVALID_INPUT;
        }

        try {
            IAlexaWindowInstanceUpdateCallback intWindowUpdateCallback =
                    createIAlexaWindowInstanceUpdateCallback(windowUpdateCallback);
            // SUCCESS below means only that this call did not throw RemoteException; the removal
            // result arrives later through windowUpdateCallback.
            getService().focusedInstanceIdRemove(windowId, intWindowUpdateCallback, mBinder);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException for focusedInstanceIdRemove");
            return InvocationStatus.REMOTE_EXCEPTION;
        }

        return InvocationStatus.SUCCESS;
    }

    public String getPartialWindowIdForTimersAndAlarms() {
        try {
            return getService().getPartialWindowId();
        } catch (RemoteException e) {
            Log.e(TAG, "AlexaDisplayService error:" + e);
            // null tells the caller that the service call failed.
            return null;
        }
    }

    public void getWindowInstanceInfo(String id, WindowInstanceInfoCallback callback) {
        // A null id is rejected by the precondition check instead of producing a status.
        Preconditions.checkVarNotNull(id, "windowInstanceId");
        try {
            IWindowInstanceInfoCallback intWindowInfoCallback =
                    createIWindowInstanceInfoCallback(callback);
            getService().getWindowInstanceInfo(id, intWindowInfoCallback, mBinder);
        } catch (RemoteException e) {
            // On failure the app callback is never called, and the caller gets no return value
            // showing it.
            Log.e(TAG, "RemoteException for getWindowInstanceInfo");
        }
    }

    /**
     * Register a window status callback.
     *
     * @param windowStatusCallback Window status callback to send the callback to.
     */
    public void registerWindowStatusCallback(final WindowStatusCallback windowStatusCallback) {
        Preconditions.checkVarNotNull(windowStatusCallback, "windowStatusCallback");

        synchronized (AlexaDisplayClient.this) {
            // Only one callback may be registered at a time; the field stays set until unregister
            // success, register failure or binder death clears it.
            if (mWindowStatusCallback == null) {
                mWindowStatusCallback = windowStatusCallback;
                // Both fields are set before the call, so the wrapper sent to the service is the
                // same one later sent by unregisterWindowStatusCallback.
                mBinderIWindowStatusCallback = createIWindowStatusCallback(windowStatusCallback);
                try {
                    getService().registerWindowStatusCallback(mBinderIWindowStatusCallback, mBinder);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException registering window status callback.");
                    // Reported directly on the calling thread; the fields are then reset so the
                    // app can try again.
                    windowStatusCallback.onRegisterFailure(RegistrationFailure.REMOTE_EXCEPTION);
                    mWindowStatusCallback = null;
                    mBinderIWindowStatusCallback = null;
                }
            } else {
                Log.i(TAG, "Callback already registered. Cannot register a second one.");
                // Any second callback, even the same object, is refused with INVALID_INPUT and the
                // first one stays registered.
                windowStatusCallback.onRegisterFailure(RegistrationFailure.INVALID_INPUT);
            }
        }
    }

    public boolean shouldTimersAlarmsDisplayPartialWindow() {
        try {
            return getService().shouldDisplayPartialWindow();
        } catch (RemoteException e) {
            Log.e(TAG, "AlexaDisplayService error:" + e);
            // false is also the answer when the service call fails.
            return false;
        }
    }

    /**
     * Unregister a window status callback.
     */
    public void unregisterWindowStatusCallback() {
        synchronized (AlexaDisplayClient.this) {
            if (mWindowStatusCallback == null) {
                Log.i(TAG, "Callback not registered");
                return;
            }
            try {
                // Sends the stored wrapper that was registered; the fields are cleared only when
                // the service replies SUCCESS through onUnregister.
                getService().unregisterWindowStatusCallback(mBinderIWindowStatusCallback, mBinder);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException unregistering window status callback.");
                // Reported directly on the calling thread; the registration stays in place.
                mWindowStatusCallback.onUnregister(UnregisterResult.REMOTE_EXCEPTION);
            }
        }
    }

    public InvocationStatus windowInstanceHide(String windowId, AlexaWindowInstanceUpdateCallback windowUpdateCallback) {
        // Only null is rejected; the status result arrives later through windowUpdateCallback.
        if (windowId == null) {
            Log.e(TAG, "Empty windowInstanceId");
            return InvocationStatus.INVALID_INPUT;
        }

        try {
            IAlexaWindowInstanceUpdateCallback intWindowUpdateCallback =
                    createIAlexaWindowInstanceUpdateCallback(windowUpdateCallback);
            getService().windowInstanceHide(windowId, intWindowUpdateCallback, mBinder);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException for windowInstanceShow");
            return InvocationStatus.REMOTE_EXCEPTION;
        }

        return InvocationStatus.SUCCESS;
    }

    /**
     * @return InvocationStatus if the windowInstancePut was successful.
     * @deprecated See {@link #windowInstancePut(WindowInstance, AlexaWindowInstanceUpdateCallback)}.
     */
    @Deprecated
    public InvocationStatus windowInstancePut(String stringId, WindowInstance windowInstance,
                                                AlexaWindowInstanceUpdateCallback windowUpdateCallback) {
        Log.w(TAG, "You are using a deprecated method. Please use windowInstancePut(WindowInstance," +
                " AlexaWindowInstanceUpdateCallback)");
        // Returns whatever the two-argument form returns, including INVALID_INPUT for a null
        // windowInstance.
        return windowInstancePut(windowInstance, windowUpdateCallback);
    }

    public InvocationStatus windowInstanceRegisterInteraction(String windowId,
                                                AlexaWindowInstanceUpdateCallback windowUpdateCallback) {
        // Only null is rejected; SUCCESS means only that the request reached the service.
        if (windowId == null) {
            Log.e(TAG, "Empty windowInstanceId");
            return InvocationStatus.INVALID_INPUT;
        }

        try {
            IAlexaWindowInstanceUpdateCallback intWindowUpdateCallback =
                    createIAlexaWindowInstanceUpdateCallback(windowUpdateCallback);
            getService().windowInstanceRegisterInteraction(windowId, intWindowUpdateCallback, mBinder);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException for windowInstanceRegisterInteraction");
            return InvocationStatus.REMOTE_EXCEPTION;
        }

        return InvocationStatus.SUCCESS;
    }

    public InvocationStatus windowInstanceRemove(String windowId,
                                                AlexaWindowInstanceUpdateCallback windowUpdateCallback) {
        // Only null is rejected; SUCCESS means only that the request reached the service.
        if (windowId == null) {
            Log.e(TAG, "WindowInstanceRemove input is null");
            return InvocationStatus.INVALID_INPUT;
        }

        try {
            IAlexaWindowInstanceUpdateCallback intWindowUpdateCallback =
                    createIAlexaWindowInstanceUpdateCallback(windowUpdateCallback);
            getService().windowInstanceRemove(windowId, intWindowUpdateCallback, mBinder);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException for windowInstanceRemove");
            return InvocationStatus.REMOTE_EXCEPTION;
        }

        return InvocationStatus.SUCCESS;
    }

    /**
     * @return InvocationStatus if the windowInstancePut was successful.
     */
    public InvocationStatus windowInstancePut(WindowInstance windowInstance,
                                              AlexaWindowInstanceUpdateCallback windowUpdateCallback) {
        if (windowInstance == null) {
            Log.e(TAG, "WindowInstancePut input is null");
            return InvocationStatus.INVALID_INPUT;
        }

        try {
            IAlexaWindowInstanceUpdateCallback intWindowUpdateCallback =
                    createIAlexaWindowInstanceUpdateCallback(windowUpdateCallback);
            // The instance is turned into a Bundle with toBundle before crossing the binder.
            getService().windowInstancePut(windowInstance.toBundle(), intWindowUpdateCallback, mBinder);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException for windowInstancePut");
            return InvocationStatus.REMOTE_EXCEPTION;
        }

        return InvocationStatus.SUCCESS;
    }

    public InvocationStatus windowInstanceShow(String windowId, String intentNamespace,
                            AlexaWindowInstanceUpdateCallback windowUpdateCallback) {
        if (windowId == null) {
            Log.e(TAG, "Empty windowInstanceId");
            return InvocationStatus.INVALID_INPUT;
        }

        try {
            IAlexaWindowInstanceUpdateCallback intWindowUpdateCallback =
                    createIAlexaWindowInstanceUpdateCallback(windowUpdateCallback);
            // intentNamespace is not checked and is forwarded as given, null included.
            getService().windowInstanceShow(windowId, intentNamespace,
                    intWindowUpdateCallback, mBinder);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException for windowInstanceShow");
            return InvocationStatus.REMOTE_EXCEPTION;
        }

        return InvocationStatus.SUCCESS;
    }
}
