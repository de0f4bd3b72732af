/*
 * Defines a one-way binder callback for an event whose delivery is guaranteed. It reports the
 * result as IEventCallback does and also tells the client when the related promise is cancelled.
 * asInterface picks the local Stub or a Proxy. The Proxy sends each call as a one-way transaction,
 * and onTransact reads the arguments back in the same order and dispatches them. Default ignores
 * every callback.
 */
package amazon.speech.simclient.event;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A callback interface that is invoked when the Event associated with the promise is guaranteed to be delivered
 */
public interface IEventDeliveryGuaranteeCallback extends IInterface {

    String DESCRIPTOR = "amazon.speech.simclient.event.IEventDeliveryGuaranteeCallback";

    /**
     * @see IEventCallback#onResult
     */
    void onResult(final String name,
                  final String jsonPayload) throws RemoteException;

    /**
     * @see IEventCallback#onResultSuccessNoContent
     */
    void onResultSuccessNoContent() throws RemoteException;

    /**
     * Called when the associated promise is cancelled
     */
    void onCancelled() throws RemoteException;

    /**
     * @see #onResult(String, String)
     */
    void onResultWithEventId(final String name,
                             final String jsonPayload,
                             final String eventId) throws RemoteException;

    abstract class Stub extends Binder implements IEventDeliveryGuaranteeCallback {
        /**
         * Here onCancelled takes code +2 and onResultWithEventId takes +3, while in IEventCallback
         * the event-id call is +2, so the two interfaces' codes are not interchangeable.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onResultSuccessNoContent = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onCancelled = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onResultWithEventId = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public static IEventDeliveryGuaranteeCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local interface found here means the callback is in this process and is called
            // directly without marshalling.
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IEventDeliveryGuaranteeCallback) {
                return (IEventDeliveryGuaranteeCallback) iInterface;
            }
            return new Proxy(binder);
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // The token is checked only for user transaction codes, and INTERFACE_TRANSACTION lies
            // outside that range.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Replies with the descriptor so a peer can confirm which interface this
                    // binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // Reads name and then payload, the order in which Proxy.onResult writes them.
                    this.onResult(data.readString(),
                            data.readString());
                    return true;
                }
                case TRANSACTION_onResultSuccessNoContent: {
                    this.onResultSuccessNoContent();
                    return true;
                }
                case TRANSACTION_onCancelled: {
                    // Carries no arguments, because only the interface token was written.
                    this.onCancelled();
                    return true;
                }
                case TRANSACTION_onResultWithEventId: {
                    // Name, payload and event id are read in the order Proxy.onResultWithEventId
                    // writes them.
                    this.onResultWithEventId(data.readString(),
                            data.readString(),
                            data.readString());
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IEventDeliveryGuaranteeCallback {
            private IBinder mRemote;

            public Proxy(final IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onResult(final String name,
                                 final String jsonPayload) throws RemoteException {
                // The parcel is recycled in finally, so the pooled parcel is returned even if
                // transact throws.
                final Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(name);
                    parcel.writeString(jsonPayload);
                    // One-way call with a null reply parcel: the method returns without waiting,
                    // and any failure inside the receiver is not reported back.
                    mRemote.transact(Stub.TRANSACTION_onResult, parcel, null, FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }

            public void onResultSuccessNoContent() throws RemoteException {
                final Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onResultSuccessNoContent, parcel, null, FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }

            public void onCancelled() throws RemoteException {
                final Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Like the other calls, the cancellation notice is one-way and sends nothing
                    // but the interface token.
                    mRemote.transact(Stub.TRANSACTION_onCancelled, parcel, null, FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }

            public void onResultWithEventId(final String name,
                                            final String jsonPayload,
                                            final String eventId) throws RemoteException {
                final Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(name);
                    parcel.writeString(jsonPayload);
                    parcel.writeString(eventId);
                    mRemote.transact(Stub.TRANSACTION_onResultWithEventId, parcel, null, FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }
        }
    }

    class Default implements IEventDeliveryGuaranteeCallback {
        @Override
        public void onResult(String name, String jsonPayload) {

        }
        @Override
        public void onResultSuccessNoContent() {
        }
        @Override
        public void onCancelled() {

        }
        @Override
        public void onResultWithEventId(String name, String jsonPayload, String eventId) {

        }
        @Override
        public IBinder asBinder() {
            // No binder backs this object, so asBinder returns null.
            return null;
        }
    }

}
