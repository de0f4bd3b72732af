package amazon.speech.simclient.directive;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.HandlerWrapper;
import amazon.speech.simclient.common.InvocationStatus;
import amazon.speech.simclient.common.ServiceConnectionManager;
import amazon.speech.simclient.event.AVSEventResult;
import amazon.speech.simclient.event.EventResult;
import amazon.speech.simclient.event.IEventCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Directive service client implementation. This client library provides an API
 * to send events to Alexa via Directive service.
 */
public class DirectiveClient extends BaseClient<ISimClientDirectiveServer> {
    /**
     * Log tag carries the "SPCH-" prefix, for example "SPCH-DirectiveClient".
     */
    private static final String TAG = "SPCH-" + DirectiveClient.class.getSimpleName();

    /**
     * The same intent is used both to check that a service exists and to bind to it, so the two
     * can't disagree about which service is meant.
     */
    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.directive.BIND");
    /**
     * Shared handle through which callers check for the service and create clients without calling
     * a constructor directly.
     */
    public static final DirectiveClientHandle HANDLE = new DirectiveClientHandle();

    /**
     * Attachment results and errors are posted here, so the caller's callback runs on this
     * handler's thread and not on a binder thread.
     */
    private final HandlerWrapper mHandler;

    /**
     * Wraps a {@link DirectiveAttachmentCallback} in an AIDL callback that posts the received
     * attachment or error through the handler.
     */
    private IAttachmentCallback createAIDLCallback(final String contentId,
            final DirectiveAttachmentCallback callback) {
        // The server calls this stub on a binder thread, so each method posts its result through
        // the handler. It never calls the caller's callback directly.
        return new IAttachmentCallback.Stub() {
            @Override
            public void onAttachmentBytes(byte[] rawAttachmentBytes) {
                // The attachment carries the contentId that was requested, because the server only
                // sends the bytes.
                final DirectiveAttachment attachment =
                        new DirectiveAttachment(contentId, rawAttachmentBytes);
                postAttachment(callback, attachment);
            }

            @Override
            public void onAttachmentPipe(ParcelFileDescriptor pfd) {
                // Pipe-based attachments are built the same way as those from the public factory
                // method.
                final DirectiveAttachment attachment = createDirectiveAttachment(contentId, pfd);
                postAttachment(callback, attachment);
            }

            @Override
            public void onError(String errorCode) {
                // Stays UNKNOWN when the server sends a code that has no matching enum name, or
                // sends null.
                AttachmentError error = AttachmentError.UNKNOWN;
                try {
                    // valueOf throws for a null or unrecognised name. The broad catch makes sure
                    // the callback still gets an error and the binder thread does not fail.
                    error = AttachmentError.valueOf(errorCode);
                } catch (Exception e) {
                    Log.e(TAG, "Exception converting error to enum " + errorCode, e);
                }
                postError(callback, error);
            }
        };
    }

    /**
     * Check if service implementation exists for Directive Service. The underlying mechanism is by
     * checking if "amazon.speech.simclient.directive.BIND" implementation exists or not.
     *
     * @param context the context of the caller needed for metadata fetching
     * @return true if implementing service exists, false otherwise
     */
    public static boolean isDirectiveServiceAvailable(Context context) {
        // This permission must match the one the constructor binds with. Otherwise a service could
        // be reported as available and then fail to bind.
        return serviceExists(context, BIND_INTENT, "amazon.speech.permission.SEND_DATA_TO_ALEXA");
    }

    /**
     * Sends a attachment via its callback in the application UI thread if applicable.
     *
     * @param callback a {@link DirectiveAttachmentCallback} to invoke with the given attachment
     * @param attachment the attachment to send
     */
    private void postAttachment(final DirectiveAttachmentCallback callback,
            final DirectiveAttachment attachment) {
        // Only queues the call. The callback runs later on the handler's looper, after this method
        // has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAttachment(attachment);
            }
        });
    }

    /**
     * Sends an error via its callback in the application UI thread if applicable.
     *
     * @param callback a {@link DirectiveAttachmentCallback} to invoke with the given error
     * @param error the error to send
     */
    private void postError(final DirectiveAttachmentCallback callback,
            final AttachmentError error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    /**
     * Acknowledges receipt and successful processing of a blocking {@link Directive}.
     *
     * @param directive the {@link Directive} to acknowledge
     *
     * @return the {@link InvocationStatus} of this invocation
     */
    public InvocationStatus acknowledgeDirective(@NonNull Directive directive) {
        if (directive == null) {
            Log.e(TAG, "Directive is null");
            return InvocationStatus.INVALID_INPUT;
        }
        // A directive without keys counts as non-blocking, so it is never sent for
        // acknowledgement.
        if (directive.getKeys() != null && directive.getKeys().isBlocking()) {
            return acknowledgeDirective(directive.getDirectiveId());
        }
        // Non-blocking directives need no acknowledgement, so this returns SUCCESS without
        // contacting the service.
        Log.w(TAG, "This directive is not a blocking directive, ignoring acknowledgement");
        return InvocationStatus.SUCCESS;
    }

    /**
     * Cancels the current voice interaction.
     *
     * @return the {@link InvocationStatus} of this invocation
     */
    public InvocationStatus cancelCurrentVoiceInteraction() {
        try {
            getService().cancelCurrentVoiceInteraction();
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException cancelling voice interaction", e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Cancels the sequence of directives to which the given directive belongs.
     *
     * @param directive the {@link Directive} to cancel along with the rest of its sequence
     *
     * @return the {@link InvocationStatus} of this invocation
     */
    public InvocationStatus cancelDirectiveSequence(@NonNull Directive directive) {
        if (directive == null) {
            Log.e(TAG, "Directive is null");
            return InvocationStatus.INVALID_INPUT;
        }
        // A null sequence ID is rejected by the String overload.
        return cancelDirectiveSequence(directive.getSequenceId());
    }

    /**
     * Creates a {@code DirectiveAttachment}
     *
     * @param contentId the id of the attachment
     * @param stream a {@link ParcelFileDescriptor} containing the attachment data
     *
     * @return the {@link DirectiveAttachment}
     */
    public DirectiveAttachment createDirectiveAttachment(String contentId,
            ParcelFileDescriptor stream) {
        return new DirectiveAttachment(contentId, stream);
    }

    @Override
    public BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            public ISimClientDirectiveServer convertIBinderToService(IBinder service) {
                return ISimClientDirectiveServer.Stub.asInterface(service);
            }
        };
    }

    /**
     * Attempts to retrieve an attachment for a given Directive asynchronously.
     *
     * @param contentId the id of the attachment
     * @param callback the callback to invoke upon receiving the attachment or error; will invoke
     *        the {@link DirectiveAttachmentCallback} in the application UI thread if applicable
     *
     * @return the {@link InvocationStatus} of this invocation
     */
    public InvocationStatus fetchAttachment(String contentId, DirectiveAttachmentCallback callback) {
        // Both are required. The callback is the only channel for the result, and contentId is
        // copied into the attachment.
        if (contentId == null || callback == null) {
            Log.e(TAG, "ContentId or callback is null");
            return InvocationStatus.INVALID_INPUT;
        }
        try {
            // The server answers asynchronously through the wrapper callback, so SUCCESS only
            // means the request was handed over.
            getService().fetchAttachment(contentId, createAIDLCallback(contentId, callback));
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException fetching attachment", e);
            // The callback also learns of the failure, so callers waiting on it are not left
            // without an answer.
            postError(callback, AttachmentError.SERVICE_EXCEPTION);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Rejects the sequence with the given sequence ID.
     *
     * @param sequenceId the sequence ID of the sequence to reject
     *
     * @return the {@link InvocationStatus} of this invocation
     */
    public InvocationStatus rejectSequence(String sequenceId) {
        try {
            getService().rejectSequence(sequenceId);
        } catch (RemoteException e) {
            SimClientUtils.logError("RemoteException while rejecting directive sequence with sequence ID ",
                    sequenceId, TAG);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Sends Alexa a remote directive for execution.
     *
     * @param directive the {@link Directive} to route to Alexa
     *
     * @return the {@link InvocationStatus} of this invocation
     */
    public InvocationStatus routeProxy(Directive directive) {
        // A directive without a name or namespace cannot be routed, so it is refused before any
        // service call.
        if (directive == null || directive.getName() == null || directive.getNamespace() == null) {
            Log.e(TAG, "Directive input incorrect");
            return InvocationStatus.INVALID_INPUT;
        }
        try {
            getService().routeProxy(directive);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException proxying directive", e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Sends a deferred event to Alexa as a result of {@link amazon.speech.simclient.event.EventService}
     * deferring the sending of an event.
     *
     * An {@link IEventCallback#onResult} callback is notified when the send request has completed;
     * the result indicates the eventual success state of the send.
     *
     * @param request the {@link DeferredRequest} specifying the event to send
     * @param callback an {@link IEventCallback} for receiving the result of the deferred sending
     *        of the event
     *
     * @return the {@link InvocationStatus} of this invocation
     */
    public InvocationStatus sendDeferredEvent(DeferredRequest request, IEventCallback callback) {
        if (request == null) {
            Log.e(TAG, "sendDeferred failed on invalid null DeferredRequest provided");
            return InvocationStatus.INVALID_INPUT;
        }

        // Prepare DeferredRequest bundle:
        Bundle bundle = new Bundle();
        // Uses the bundle that toBundle returns, so the sent bundle is whatever the request
        // produced.
        bundle = request.toBundle(bundle);

        try {
            getService().sendDeferredEvent(bundle, callback);
        } catch (RemoteException e) {
            // Log.wtf marks a failed send of a deferred event as a condition that should not
            // happen.
            Log.wtf(TAG, "Unable to contact server to request for deferred event to be sent", e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Sends an error event to Alexa as a result of processing the incoming directive.
     *
     * An {@link IEventCallback#onResult} callback is notified when the error send request has
     * completed; the result indicates the eventual success state of the error send.
     *
     * @param request the {@link ErrorRequest} specifying the error event to send
     * @param callback an {@link IEventCallback} for receiving the result of the error sending
     *
     * @return the {@link InvocationStatus} of this invocation
     */
    public InvocationStatus sendErrorEvent(ErrorRequest request, IEventCallback callback) {
        if (request == null) {
            Log.e(TAG, "sendErrorEvent failed on invalid null EventResponseRequest provided");
            return InvocationStatus.INVALID_INPUT;
        }

        // Prepare ErrorRequest bundle:
        Bundle bundle = new Bundle();
        bundle = request.toBundle(bundle);

        try {
            getService().sendErrorEvent(bundle, callback);
        } catch (RemoteException e) {
            Log.wtf(TAG, "Unable to contact server to request for error event to be sent", e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Sends an exception as a {@code System.ExceptionEncountered} event to Alexa.
     * <p>
     * See {@link #sendExceptionEvent(Directive, ErrorCode, String)}
     * </p>
     *
     * @param intent {@link Intent} representing the directive received
     * @param errorCode code representing exception encountered
     * @param callback an {@link IEventCallback} for receiving the result
     */
    public InvocationStatus sendExceptionEvent(Intent intent, ErrorCode errorCode,
            IEventCallback callback) {
        if (intent == null) {
            Log.e(TAG, "sendExceptionEvent failed on null intent");
            return InvocationStatus.INVALID_INPUT;
        }
        Directive directive = DirectiveIntent.fromIntent(intent);
        // Sent with an empty error message. If fromIntent yields null, the overload below returns
        // INVALID_INPUT.
        return sendExceptionEvent(directive, errorCode, "", callback);
    }

    /**
     * Sends a success event to Alexa as a result of processing the incoming directive.
     *
     * An {@link IEventCallback#onResult} callback is notified when the success request has
     * completed; the result indicates the eventual success state of the send.
     *
     * @param request the {@link SuccessRequest} specifying the success event to send
     * @param callback an {@link IEventCallback} for receiving the result of the success sending
     *        of the event
     *
     * @return the {@link InvocationStatus} of this invocation
     */
    public InvocationStatus sendSuccessEvent(SuccessRequest request, IEventCallback callback) {
        if (request == null) {
            Log.e(TAG, "sendSuccessEvent failed on invalid null SuccessRequest provided");
            return InvocationStatus.INVALID_INPUT;
        }

        // Prepare SuccessRequest bundle:
        Bundle bundle = new Bundle();
        bundle = request.toBundle(bundle);

        try {
            getService().sendSuccessEvent(bundle, callback);
        } catch (RemoteException e) {
            Log.wtf(TAG, "Unable to contact server to request for success event to be sent", e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }

        return InvocationStatus.SUCCESS;
    }

    /**
     * Constructs a {@code DirectiveClient} with explicit context and internal handler.
     *
     * @param context a {@link Context} needed for connecting to the server
     * @param handler a {@link HandlerWrapper} to use in asynchronous callbacks
     * @param manager the {@link ServiceConnectionManager} managing the service connection
     */
    public DirectiveClient(final Context context, final HandlerWrapper handler,
            final ServiceConnectionManager manager) {
        // The binding permission is the same one checked in isDirectiveServiceAvailable.
        super(ISimClientDirectiveServer.class, context, BIND_INTENT,
                "amazon.speech.permission.SEND_DATA_TO_ALEXA", manager);
        mHandler = handler;
        // A failed attach is only logged, so the client is still constructed and usable.
        try {
            // A new Binder object is passed for each client instance, so each DirectiveClient
            // gives the server a distinct object.
            getService().attachClientInstance(new Binder());
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException attachingClientInstance to DirectiveServer", e);
        }
    }

    /**
     * Constructs a {@code DirectiveClient} with explicit context and default handler.
     *
     * @param context a {@link Context} needed for connecting to the server
     */
    public DirectiveClient(final Context context) {
        // By default, attachment callbacks run on the main thread and the connection is managed
        // asynchronously.
        this(context, new HandlerWrapper(new Handler(Looper.getMainLooper())),
                new AsyncServiceConnectionManager());
    }

    /**
     * Cancels the sequence of directives with the given directive sequence ID.
     *
     * @param directiveSequenceId the sequence ID of the sequence to cancel
     *
     * @return the {@link InvocationStatus} of this invocation
     */
    public InvocationStatus cancelDirectiveSequence(@NonNull String directiveSequenceId) {
        if (directiveSequenceId == null) {
            Log.e(TAG, "Sequence ID is null");
            return InvocationStatus.INVALID_INPUT;
        }
        try {
            getService().cancelDirectiveSequence(directiveSequenceId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException cancelling directive sequence", e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Sends an exception as a {@code System.ExceptionEncountered} event to Alexa.
     * <p>
     * See {@link #sendExceptionEvent(Directive, ErrorCode, String)}
     * </p>
     *
     * @param intent {@link Intent} representing the directive received
     * @param errorCode code representing exception encountered
     * @param errorMessage error message describing exception encountered
     * @param callback an {@link IEventCallback} for receiving the result
     */
    public InvocationStatus sendExceptionEvent(Intent intent, ErrorCode errorCode,
            String errorMessage, IEventCallback callback) {
        if (intent == null) {
            Log.e(TAG, "sendExceptionEvent failed on null intent");
            return InvocationStatus.INVALID_INPUT;
        }
        Directive directive = DirectiveIntent.fromIntent(intent);
        return sendExceptionEvent(directive, errorCode, errorMessage, callback);
    }

    /**
     * Acknowledges receipt and successful processing of a blocking {@link Directive}.
     *
     * @param directiveId the directive ID of the directive to acknowledge
     *
     * @return the {@link InvocationStatus} of this invocation
     */
    public InvocationStatus acknowledgeDirective(@NonNull String directiveId) {
        if (directiveId == null) {
            Log.e(TAG, "Directive ID is null");
            return InvocationStatus.INVALID_INPUT;
        }
        try {
            getService().acknowledgeDirective(directiveId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException acknowledging directive", e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Send an exception as a {@code System.ExceptionEncountered} event to Alexa.
     *
     * @param directive {@link Directive} received
     * @param errorCode code representing exception encountered
     * @param errorMessage error message describing exception encountered
     */
    public InvocationStatus sendExceptionEvent(Directive directive, ErrorCode errorCode,
            String errorMessage) {
        // With no callback, a failure to send is only logged and the caller is never told.
        return sendExceptionEvent(directive, errorCode, errorMessage, null);
    }

    /**
     * Send an exception as a {@code System.ExceptionEncountered} event to Alexa.
     *
     * @param directive {@link Directive} received
     * @param errorCode code representing exception encountered
     * @param errorMessage error message describing exception encountered
     * @param callback an {@link IEventCallback} for receiving the result
     */
    public InvocationStatus sendExceptionEvent(final Directive directive,
            final ErrorCode errorCode, final String errorMessage, final IEventCallback callback) {
        if (directive == null) {
            Log.e(TAG, "sendExceptionEvent failed on null directive");
            return InvocationStatus.INVALID_INPUT;
        } else if (errorCode == null) {
            Log.e(TAG, "sendExceptionEvent failed on null ErrorCode");
            return InvocationStatus.INVALID_INPUT;
        }

        // The send is deferred until the service connects. The callback is one-shot and
        // auto-disconnects afterwards, so it is queued even if a connection already exists.
        getServiceConnectionManager().addCallback(new ServiceConnectionManager.AutoDisconnectCallback() {
            @Override
            public void onOneTimeServiceConnected() {
                try {
                    DirectiveClient.this.getService()
                            .sendExceptionEvent(directive, errorCode.getValue(), errorMessage, callback);
                } catch (RuntimeException e) {
                    // Runtime failures inside the service call get the same INTERNAL_ERROR result
                    // as a remote failure, so the caller sees one outcome for both.
                    Log.e(TAG, "Internal error sending ExceptionEncountered event", e);
                    // The callback is optional, so a failure with no callback is only logged.
                    if (callback != null) {
                        try {
                            callback.onResult(EventResult.INTERNAL_ERROR.toString(),
                                    AVSEventResult.INTERNAL_ERROR.toString());
                        } catch (RemoteException rme) {
                            Log.e(TAG, "Failed reaching out to client");
                        }
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException sending ExceptionEncountered event", e);
                    if (callback != null) {
                        try {
                            callback.onResult(EventResult.INTERNAL_ERROR.toString(),
                                    AVSEventResult.INTERNAL_ERROR.toString());
                        } catch (RemoteException rme) {
                            Log.e(TAG, "Failed reaching out to client");
                        }
                    }
                }
            }
        });

        // SUCCESS means the send was queued. The real outcome arrives only through the callback,
        // if one was given.
        return InvocationStatus.SUCCESS;
    }
}
