/*
 * Carries a client's requests to the directive service across a process boundary: registering a
 * client instance, acknowledging directives, cancelling or rejecting sequences, proxied
 * directives, attachment fetches and the four kinds of outcome event. The client gets a Proxy from
 * Stub.asInterface; each Proxy method packs the interface token and its arguments into a Parcel,
 * sends it one-way under its own transaction code and recycles the parcel. The service subclasses
 * Stub, whose onTransact checks the token, unpacks the arguments in the same order and calls its
 * own method. Callback binders travel as strong binders and are rewrapped on the service side with
 * their own Stub.asInterface.
 */
package amazon.speech.simclient.directive;

import amazon.speech.simclient.event.IEventCallback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The directive service's side of {@link DirectiveClient}. All calls are one-way: results come
 * back only through the callbacks passed in.
 */
public interface ISimClientDirectiveServer extends IInterface {

    /**
     * Written as the token on every call and checked by onTransact; it also keys
     * queryLocalInterface.
     */
    String DESCRIPTOR = "amazon.speech.simclient.directive.ISimClientDirectiveServer";

    /**
     * Registers one client instance; the binder identifies it.
     */
    void attachClientInstance(IBinder client) throws RemoteException;

    /**
     * Acknowledges a blocking directive, so its sequence goes on.
     */
    void acknowledgeDirective(String directiveId) throws RemoteException;

    /**
     * Like the other sequence and directive calls it carries one string and returns before the
     * service has acted on it.
     */
    void cancelDirectiveSequence(String sequenceId) throws RemoteException;

    void rejectSequence(String sequenceId) throws RemoteException;

    /**
     * Takes no arguments, so its parcel holds only the interface token.
     */
    void cancelCurrentVoiceInteraction() throws RemoteException;

    /**
     * Routes a directive made on the device as if it came from the cloud.
     */
    void routeProxy(Directive directive) throws RemoteException;

    /**
     * The attachment comes back later through the callback's one-way methods: as bytes, as a pipe
     * or as an error name.
     */
    void fetchAttachment(String contentId, IAttachmentCallback callback) throws RemoteException;

    /**
     * The request is a {@link SuccessRequest} bundle.
     */
    void sendSuccessEvent(Bundle request, IEventCallback callback) throws RemoteException;

    /**
     * The request is an {@link ErrorRequest} bundle.
     */
    void sendErrorEvent(Bundle request, IEventCallback callback) throws RemoteException;

    /**
     * The request is a {@link DeferredRequest} bundle.
     */
    void sendDeferredEvent(Bundle request, IEventCallback callback) throws RemoteException;

    /**
     * {@code errorCode} is an {@link ErrorCode} value.
     */
    void sendExceptionEvent(Directive directive, String errorCode, String errorMessage,
            IEventCallback callback) throws RemoteException;

    /**
     * The service subclasses this and implements all eleven methods; onTransact maps each
     * transaction code to one of them.
     */
    abstract class Stub extends Binder implements ISimClientDirectiveServer {
        /**
         * These codes must match between Stub and Proxy on both sides of the process boundary.
         */
        static final int TRANSACTION_attachClientInstance = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Codes run in declaration order from +0 to +10; inserting one in the middle would shift
         * every later code and misroute calls unless Stub and Proxy change together.
         */
        static final int TRANSACTION_acknowledgeDirective = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cancelDirectiveSequence = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_rejectSequence = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_cancelCurrentVoiceInteraction = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_routeProxy = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_fetchAttachment = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_sendSuccessEvent = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_sendErrorEvent = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_sendDeferredEvent = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_sendExceptionEvent = (IBinder.FIRST_CALL_TRANSACTION + 10);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it lives in this process.
         * Otherwise it wraps the binder in a Proxy.
         */
        public static ISimClientDirectiveServer asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds the Stub only when it was attached in this process under
            // the same DESCRIPTOR; calls then go straight to it with no parceling.
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ISimClientDirectiveServer) {
                return (ISimClientDirectiveServer) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply,
                final int flags) throws RemoteException {
            // System codes such as INTERFACE_TRANSACTION arrive without a token, so only
            // app-defined codes are checked; a wrong token makes enforceInterface throw
            // SecurityException.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_attachClientInstance: {
                    // The client binder is passed on unwrapped, since the service uses it only to
                    // identify the instance; a null binder sent by the Proxy arrives as null.
                    this.attachClientInstance(data.readStrongBinder());
                    return true;
                }
                case TRANSACTION_acknowledgeDirective: {
                    // The id arrives as the single string the Proxy wrote; a null id arrives as
                    // null.
                    this.acknowledgeDirective(data.readString());
                    return true;
                }
                case TRANSACTION_cancelDirectiveSequence: {
                    this.cancelDirectiveSequence(data.readString());
                    return true;
                }
                case TRANSACTION_rejectSequence: {
                    this.rejectSequence(data.readString());
                    return true;
                }
                case TRANSACTION_cancelCurrentVoiceInteraction: {
                    // Nothing follows the token for this code, so nothing is read.
                    this.cancelCurrentVoiceInteraction();
                    return true;
                }
                case TRANSACTION_routeProxy: {
                    // A null directive is sent as a 0 flag and arrives as null; otherwise
                    // Directive.CREATOR rebuilds it from the parcel.
                    this.routeProxy(data.readTypedObject(Directive.CREATOR));
                    return true;
                }
                case TRANSACTION_fetchAttachment: {
                    // Read in the order the Proxy writes.
                    final String contentId = data.readString();
                    // asInterface turns the callback binder back into an IAttachmentCallback: the
                    // original object when the caller is in this process, a Proxy otherwise, and
                    // null when none was sent.
                    final IAttachmentCallback callback = IAttachmentCallback.Stub.asInterface(data.readStrongBinder());
                    this.fetchAttachment(contentId, callback);
                    return true;
                }
                case TRANSACTION_sendSuccessEvent: {
                    // Read in the order the Proxy writes.
                    final Bundle request = data.readTypedObject(Bundle.CREATOR);
                    // The request Bundle is passed on as is; decoding it as a SuccessRequest, and
                    // any version check, is left to the implementation.
                    final IEventCallback callback = IEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendSuccessEvent(request, callback);
                    return true;
                }
                case TRANSACTION_sendErrorEvent: {
                    // Read in the order the Proxy writes.
                    final Bundle request = data.readTypedObject(Bundle.CREATOR);
                    final IEventCallback callback = IEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendErrorEvent(request, callback);
                    return true;
                }
                case TRANSACTION_sendDeferredEvent: {
                    // Read in the order the Proxy writes.
                    final Bundle request = data.readTypedObject(Bundle.CREATOR);
                    final IEventCallback callback = IEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendDeferredEvent(request, callback);
                    return true;
                }
                case TRANSACTION_sendExceptionEvent: {
                    // Read in the order the Proxy writes.
                    final Directive directive = data.readTypedObject(Directive.CREATOR);
                    // errorCode and errorMessage are two strings of the same type, so swapping
                    // these reads would still compile but put the message into the code.
                    final String errorCode = data.readString();
                    final String errorMessage = data.readString();
                    final IEventCallback callback = IEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendExceptionEvent(directive, errorCode, errorMessage, callback);
                    return true;
                }
                default: {
                    // Binder handles its own system codes here and returns false for any code it
                    // does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Used in the client's process; each method returns once the one-way transaction is sent,
         * so a normal return says nothing about the service's outcome, while a RemoteException
         * means the call could not be delivered.
         */
        public static class Proxy implements ISimClientDirectiveServer {
            private final IBinder mRemote;

            public Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void attachClientInstance(final IBinder client) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongBinder holds a strong reference, so the client binder stays alive
                    // in the service's process for as long as the service keeps it.
                    _data.writeStrongBinder(client);
                    mRemote.transact(Stub.TRANSACTION_attachClientInstance, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void acknowledgeDirective(final String directiveId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(directiveId);
                    // FLAG_ONEWAY means no reply parcel and no waiting; an exception thrown by the
                    // service's implementation never reaches this caller.
                    mRemote.transact(Stub.TRANSACTION_acknowledgeDirective, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the parcel goes back to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void cancelDirectiveSequence(final String sequenceId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sequenceId);
                    mRemote.transact(Stub.TRANSACTION_cancelDirectiveSequence, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void rejectSequence(final String sequenceId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sequenceId);
                    mRemote.transact(Stub.TRANSACTION_rejectSequence, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void cancelCurrentVoiceInteraction() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written, which matches the Stub reading nothing more for
                    // this code.
                    mRemote.transact(Stub.TRANSACTION_cancelCurrentVoiceInteraction, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void routeProxy(final Directive directive) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 mark the directive as an argument rather than a return value; a null
                    // directive is written as a 0 flag.
                    _data.writeTypedObject(directive, 0);
                    mRemote.transact(Stub.TRANSACTION_routeProxy, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void fetchAttachment(final String contentId,
                    final IAttachmentCallback callback) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(contentId);
                    // writeStrongInterface writes callback.asBinder(), or a null binder when
                    // callback is null, which the Stub then turns back into a null callback.
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_fetchAttachment, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void sendSuccessEvent(final Bundle request,
                    final IEventCallback callback) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The Bundle goes first and the callback second, the order in which
                    // Stub.onTransact reads them.
                    _data.writeTypedObject(request, 0);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_sendSuccessEvent, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void sendErrorEvent(final Bundle request,
                    final IEventCallback callback) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(request, 0);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_sendErrorEvent, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void sendDeferredEvent(final Bundle request,
                    final IEventCallback callback) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(request, 0);
                    // Same layout as the success and error events; only the transaction code tells
                    // the service which kind of event is wanted.
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_sendDeferredEvent, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void sendExceptionEvent(final Directive directive, final String errorCode,
                    final String errorMessage,
                    final IEventCallback callback) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The layout is directive, code, message, callback, and the Stub's exception
                    // case reads the same four in the same order.
                    _data.writeTypedObject(directive, 0);
                    // An ErrorCode travels as its getValue(), which is the constant name, for
                    // example INTERNAL_ERROR.
                    _data.writeString(errorCode);
                    _data.writeString(errorMessage);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_sendExceptionEvent, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
