/*
 * Defines a one-way binder interface with a single cancel call, through which a holder of an
 * event's promise asks for it to be cancelled. asInterface returns the local Stub when the binder
 * is in-process and otherwise a Proxy. The Proxy sends cancel as a transaction that carries only
 * the interface token. Default does nothing on cancel.
 */
package amazon.speech.simclient.event;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A promise interface that allows interested users to cancel the promise if needed
 */
public interface IEventDeliveryPromise extends IInterface {

    String DESCRIPTOR = "amazon.speech.simclient.event.IEventDeliveryPromise";

    /**
     * Cancels the associated promise for the event (if possible to do so)
     *
     * @throws RemoteException
     */
    void cancel() throws RemoteException;

    abstract class Stub extends Binder implements IEventDeliveryPromise {
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public static IEventDeliveryPromise asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local interface found here is called directly without marshalling.
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IEventDeliveryPromise) {
                return (IEventDeliveryPromise) iInterface;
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
            // Only user transaction codes require the token that Proxy.cancel writes.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_cancel: {
                    // There are no arguments to read, because the interface token is all the Proxy
                    // wrote.
                    this.cancel();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IEventDeliveryPromise {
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

            public void cancel() throws RemoteException {
                final Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply means cancel returns without waiting, so the
                    // caller cannot learn from this call whether the cancellation took effect.
                    mRemote.transact(Stub.TRANSACTION_cancel, parcel, null, FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }
        }
    }

    class Default implements IEventDeliveryPromise {
        @Override
        public void cancel() {
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so asBinder returns null.
            return null;
        }
    }

}
