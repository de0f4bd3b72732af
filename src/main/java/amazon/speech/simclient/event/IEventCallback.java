/*
 * Defines a one-way binder callback through which the result of a sent event comes back to the
 * client. The result arrives as a name and JSON payload, as the same with an event id, or as a
 * bare success-with-no-content notice. Stub.asInterface returns the local Stub for an in-process
 * binder and otherwise a Proxy. The Proxy marshals the arguments under a transaction code, and the
 * Stub's onTransact unmarshals them in the same order and calls the matching method. Default
 * implements every callback as a no-op.
 */
package amazon.speech.simclient.event;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A callback interface which when inherited and implemented in Alexa client application handles events until the result for those events are received<p/>
 * <p/>
 * This callback interface should be inherited and corresponding methods implemented for handling one or more
 * events.<p/>
 *
 * @see IEventDeliveryPromise
 */
public interface IEventCallback extends IInterface {

    String DESCRIPTOR = "amazon.speech.simclient.event.IEventCallback";

    /**
     * Called when a response asynchronously is received for the event sent to Alexa
     *
     * @param name
     * @param jsonPayload
     * @throws RemoteException
     */
    void onResult(final String name,
                  final String jsonPayload) throws RemoteException;

    /**
     * Called when Success with NO Content response asynchronously is received for the event sent to Alexa.
     * This method is invoked instead of {@link #onResult} for successful
     * events with no content if EventCallback is configured with differentiation capability supported.
     *
     * @throws RemoteException
     */
    void onResultSuccessNoContent() throws RemoteException;

    /**
     * @see #onResult(String, String)
     * @param name
     * @param jsonPayload
     * @param eventId
     * @throws RemoteException
     */
    void onResultWithEventId(final String name,
                             final String jsonPayload,
                             final String eventId) throws RemoteException;

    abstract class Stub extends Binder implements IEventCallback {
        /**
         * Proxy and Stub share these codes, so changing one value breaks calls between peers built
         * with different numbering.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onResultSuccessNoContent = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onResultWithEventId = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public static IEventCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Finding a local interface means the callback object lives in this process, so it is
            // used directly instead of through a Proxy.
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IEventCallback) {
                return (IEventCallback) iInterface;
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
            // Only user transaction codes must carry the interface token, and system codes such as
            // INTERFACE_TRANSACTION skip this check.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // The two strings are read left to right in the order Proxy.onResult wrote
                    // them: name, then payload.
                    this.onResult(data.readString(),
                            data.readString());
                    return true;
                }
                case TRANSACTION_onResultSuccessNoContent: {
                    // This transaction carries no arguments beyond the interface token.
                    this.onResultSuccessNoContent();
                    return true;
                }
                case TRANSACTION_onResultWithEventId: {
                    // Reads name, payload and event id in that order, matching
                    // Proxy.onResultWithEventId.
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

        public static class Proxy implements IEventCallback {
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
                // The parcel is taken from the pool and recycled in finally even if transact
                // throws.
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeString(jsonPayload);
                    // The call is one-way with no reply parcel, so it returns once the data is
                    // handed to the binder driver. Exceptions thrown by the receiving method do
                    // not come back here.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onResultSuccessNoContent() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onResultSuccessNoContent, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onResultWithEventId(final String name,
                                            final String jsonPayload,
                                            final String eventId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeString(jsonPayload);
                    // The event id goes last, and the Stub reads it as the third string.
                    _data.writeString(eventId);
                    mRemote.transact(Stub.TRANSACTION_onResultWithEventId, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }
        }
    }

    class Default implements IEventCallback {

        public void onResult(String name,
                             String jsonPayload) {
        }

        public void onResultSuccessNoContent() {
        }

        public void onResultWithEventId(String name, String jsonPayload, String eventId) {
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so asBinder returns null.
            return null;
        }
    }
}
