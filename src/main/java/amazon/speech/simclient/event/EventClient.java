/*
 * Binds to the event service through BaseClient using an intent and a permission, then forwards
 * each event's metadata and payload to it. sendEvent validates the metadata, and when a callback
 * is given it wraps that callback in a fresh binder stub. The service answers through that stub
 * with result names, which are parsed into enums; unknown names become INTERNAL_ERROR. Every
 * outcome is posted to the handler, the main looper by default, where postResult picks which
 * callback method to call. A RemoteException while sending is reported locally as INTERNAL_ERROR.
 */
package amazon.speech.simclient.event;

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
 * Sends events to the voice service through the speech service's event side.
 */
public class EventClient extends BaseClient<ISimClientEventServer> {
    private static final String TAG = "SPCH-" + EventClient.class.getSimpleName();

    /**
     * The same action serves binding in the constructor and the existence check in
     * isEventServiceAvailable.
     */
    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.event.BIND");

    /**
     * Shared handle that callers use to check for the service and to create clients.
     */
    public static final EventClientHandle HANDLE = new EventClientHandle();

    /** Results are posted here, so callbacks run on this handler's thread. */
    private final HandlerWrapper mHandler;

    public EventClient(Context context) {
        // By default, results are posted to the main looper, so callbacks run on the UI thread.
        this(context, new HandlerWrapper(new Handler(Looper.getMainLooper())),
                new AsyncServiceConnectionManager());
    }

    public EventClient(Context context, HandlerWrapper handler, ServiceConnectionManager manager) {
        // This permission must match the one checked in isEventServiceAvailable, or the existence
        // check and the binding can disagree.
        super(ISimClientEventServer.class, context, BIND_INTENT,
                "amazon.speech.permission.SEND_DATA_TO_ALEXA", manager);
        mHandler = handler;
    }

    /**
     * @return true when the speech service's event side exists
     */
    public static boolean isEventServiceAvailable(Context context) {
        return serviceExists(context, BIND_INTENT, "amazon.speech.permission.SEND_DATA_TO_ALEXA");
    }

    @Override
    public BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            public ISimClientEventServer convertIBinderToService(IBinder service) {
                return ISimClientEventServer.Stub.asInterface(service);
            }
        };
    }

    /**
     * Sends an event without hearing how it went.
     */
    public InvocationStatus sendEvent(EventMetadata metadata, String payload) {
        // A null callback means no binder stub is created and the service receives null.
        return sendEvent(metadata, payload, null);
    }

    /**
     * Sends an event; {@code callback}, if any, hears how it went.
     *
     * @return INVALID_INPUT, without sending, when the metadata lacks its namespace or name
     */
    public InvocationStatus sendEvent(EventMetadata metadata, String payload,
            EventStatusCallback callback) {
        // Example: a Builder given only a namespace leaves the name null, so the service is never
        // called, no callback fires, and INVALID_INPUT is returned.
        if (metadata == null || metadata.getNamespace() == null || metadata.getName() == null) {
            Log.e(TAG, "Event metadata lacks namespace or name");
            return InvocationStatus.INVALID_INPUT;
        }
        try {
            // A new stub is made for each call, so each callback hears only about its own event.
            getService().sendEvent(metadata, payload,
                    callback == null ? null : createIEventCallback(callback));
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException sending " + metadata.getNamespace() + "."
                    + metadata.getName(), e);
            if (callback != null) {
                // The callback still hears an outcome. With optAVSEventResult true it gets
                // AVSEventResult.INTERNAL_ERROR through onResult, because the event id is null.
                postResult(callback, EventResult.INTERNAL_ERROR, AVSEventResult.INTERNAL_ERROR, null);
            }
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    private IEventCallback createIEventCallback(final EventStatusCallback callback) {
        return new IEventCallback.Stub() {
            @Override
            public void onResult(String eventResult, String avsEventResult) {
                // Results cross the process boundary as enum names; see eventResultOf for how
                // unknown names are handled.
                postResult(callback, eventResultOf(eventResult), avsEventResultOf(avsEventResult),
                        null);
            }

            @Override
            public void onResultSuccessNoContent() {
                // Example: with the default false, a no-content answer reaches the callback as
                // SUCCESS, or as AVSEventResult.SUCCESS for callbacks that opt in.
                if (callback.differentiateSuccessNoContentFromSuccess()) {
                    postResult(callback, EventResult.SUCCESS_NO_CONTENT,
                            AVSEventResult.SUCCESS_NO_CONTENT, null);
                } else {
                    postResult(callback, EventResult.SUCCESS, AVSEventResult.SUCCESS, null);
                }
            }

            @Override
            public void onResultWithEventId(String eventResult, String avsEventResult,
                    String eventId) {
                postResult(callback, eventResultOf(eventResult), avsEventResultOf(avsEventResult),
                        eventId);
            }
        };
    }

    /**
     * Tells the callback the answer it opted for: the voice service's answer (with the event id
     * when known), or the client's result.
     */
    private void postResult(final EventStatusCallback callback, final EventResult result,
            final AVSEventResult avsResult, final String eventId) {
        // Stub methods run on binder threads. Posting moves both the choice of method and the
        // callback call onto the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Callbacks that do not opt in get the client's EventResult. Those that opt in get
                // the event id when one is known, and otherwise only the voice service's result.
                if (!callback.optAVSEventResult()) {
                    callback.onResult(result);
                } else if (eventId != null) {
                    callback.onResultWithEventId(avsResult, eventId);
                } else {
                    callback.onResult(avsResult);
                }
            }
        });
    }

    /** A name this client does not know reads as INTERNAL_ERROR. */
    private static EventResult eventResultOf(String name) {
        try {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for null; both are caught, so a null name also reads as INTERNAL_ERROR.
            return EventResult.valueOf(name);
        } catch (RuntimeException e) {
            Log.e(TAG, "Unknown event result " + name);
            return EventResult.INTERNAL_ERROR;
        }
    }

    private static AVSEventResult avsEventResultOf(String name) {
        try {
            // The same rule as eventResultOf, applied to the voice service's result names.
            return AVSEventResult.valueOf(name);
        } catch (RuntimeException e) {
            Log.e(TAG, "Unknown voice service event result " + name);
            return AVSEventResult.INTERNAL_ERROR;
        }
    }
}
