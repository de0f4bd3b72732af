/*
 * Binds to the presentation service under a display permission and forwards put, remove and
 * dismiss requests to it, each tagged with one Binder held per client instance. Each request
 * checks its argument and calls the bound service. A RemoteException becomes a REMOTE_EXCEPTION
 * status, which is also posted to the caller's callback. Results the service sends back arrive as
 * strings on a binder callback, are mapped to PresentationCallbackResult values and posted through
 * the handler wrapper, so listeners run on that handler's thread (the main looper by default). A
 * death watch on the service binder notifies the disconnect listener.
 */
package amazon.speech.simclient.presentation;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.HandlerWrapper;
import amazon.speech.simclient.common.InvocationStatus;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

/**
 * Tells the presentation service which presentations this app shows, and asks it to dismiss
 * them.
 */
public class AlexaPresentationClient extends BaseClient<IAlexaPresentationService> {
    private static final String TAG = AlexaPresentationClient.class.getSimpleName();

    /**
     * The constructor and the static availability check both use this, so both look for the same
     * service action.
     */
    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.presentation.BIND");

    /** Results are posted here, so callbacks run on this handler's thread. */
    private final HandlerWrapper mHandler;

    /** Identifies this client to the service in each call. */
    private final Binder mBinder = new Binder();

    /** Told when the service dies. */
    private final OnServiceDisconnect mOnServiceDisconnect;

    public AlexaPresentationClient(Context context, OnServiceDisconnect onServiceDisconnect) {
        // Defaults to a handler on the main looper and an asynchronous connection manager; the
        // other constructor takes both so they can be supplied.
        this(context, onServiceDisconnect, new HandlerWrapper(new Handler(Looper.getMainLooper())),
                new AsyncServiceConnectionManager());
    }

    public AlexaPresentationClient(Context context, OnServiceDisconnect onServiceDisconnect,
            HandlerWrapper handler, ServiceConnectionManager manager) {
        super(IAlexaPresentationService.class, context, BIND_INTENT,
                "amazon.speech.permission.ALEXA_DISPLAY", manager);
        mOnServiceDisconnect = onServiceDisconnect;
        mHandler = handler;
    }

    /**
     * @return true when the presentation service exists
     */
    public static boolean isAlexaPresentationServerAvailable(Context context) {
        return serviceExists(context, BIND_INTENT, "amazon.speech.permission.ALEXA_DISPLAY");
    }

    @Override
    public BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            public IAlexaPresentationService convertIBinderToService(IBinder service) {
                try {
                    // A failed link is only logged and the interface is still returned, so calls
                    // can go ahead, but no death notice will arrive for that binder.
                    service.linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            Log.i(TAG, "Presentation service died");
                            mOnServiceDisconnect.onDisconnect();
                        }
                    }, 0);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException watching the presentation service", e);
                }
                return IAlexaPresentationService.Stub.asInterface(service);
            }
        };
    }

    /**
     * Tells the service that this app shows {@code presentation}.
     */
    public InvocationStatus putPresentation(Presentation presentation,
            OnPresentationCallback callback) {
        // Returns INVALID_INPUT without calling the service or the callback, so a null
        // presentation never reaches toBundle.
        if (presentation == null) {
            Log.e(TAG, "Presentation is null");
            return InvocationStatus.INVALID_INPUT;
        }
        try {
            // The same mBinder goes with every call from this instance, which lets the service
            // tell this client apart from others.
            getService().putPresentation(presentation.toBundle(), createCallback(callback), mBinder);
        } catch (RemoteException e) {
            return failed("putPresentation", callback, e);
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Tells the service that this app no longer shows the presentation with that uri.
     */
    public InvocationStatus removePresentation(String presentationUri,
            OnPresentationCallback callback) {
        if (presentationUri == null) {
            Log.e(TAG, "Presentation uri is null");
            return InvocationStatus.INVALID_INPUT;
        }
        try {
            getService().removePresentation(presentationUri, createCallback(callback), mBinder);
        } catch (RemoteException e) {
            return failed("removePresentation", callback, e);
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Asks the service to dismiss the visual presentation with that token.
     */
    public InvocationStatus dismissPresentation(String presentationToken,
            OnPresentationCallback callback) {
        if (presentationToken == null) {
            Log.e(TAG, "Presentation token is null");
            return InvocationStatus.INVALID_INPUT;
        }
        try {
            getService().dismissPresentation(presentationToken, createCallback(callback), mBinder);
        } catch (RemoteException e) {
            return failed("dismissPresentation", callback, e);
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * This is the shared failure path of the three requests. The caller gets REMOTE_EXCEPTION
     * returned at once, and a non-null callback also gets it later through the handler.
     */
    private InvocationStatus failed(String call, OnPresentationCallback callback,
            RemoteException e) {
        Log.e(TAG, "RemoteException in " + call, e);
        if (callback != null) {
            postResult(callback, PresentationCallbackResult.REMOTE_EXCEPTION);
        }
        return InvocationStatus.REMOTE_EXCEPTION;
    }

    /** A null callback gives none, so the service answers nobody. */
    private IAlexaPresentationCallback createCallback(final OnPresentationCallback callback) {
        if (callback == null) {
            return null;
        }
        return new IAlexaPresentationCallback.Stub() {
            @Override
            public void onResult(String result) {
                // Starts as UNSUPPORTED_RESULT so that any string valueOf rejects still gives the
                // listener an answer. For example, "NOT_FOUND" maps to NOT_FOUND, while "FOO"
                // throws IllegalArgumentException and a null string throws NullPointerException,
                // and both leave UNSUPPORTED_RESULT.
                PresentationCallbackResult callbackResult =
                        PresentationCallbackResult.UNSUPPORTED_RESULT;
                try {
                    callbackResult = PresentationCallbackResult.valueOf(result);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Unknown presentation result " + result);
                }
                postResult(callback, callbackResult);
            }
        };
    }

    private void postResult(final OnPresentationCallback callback,
            final PresentationCallbackResult result) {
        // Posting rather than calling directly moves the listener off the thread that delivered
        // the result.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
