/*
 * Lets a process that received a holder binder fetch the one directive it holds, with a single
 * blocking call. Stub.asInterface hands back the holder itself in the same process or a Proxy
 * otherwise. Proxy.getDirective sends the interface token, waits for the reply, rethrows any
 * reported exception and then reads the Directive out. On the holder's side onTransact calls its
 * own getDirective and writes a no-exception header followed by the result, which is the exact
 * order the Proxy reads.
 */
package amazon.speech.simclient.directive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Holds one directive for the intents that carry it; the receiving app reads the directive
 * through this binder.
 */
public interface IDirectiveHolder extends IInterface {

    String DESCRIPTOR = "amazon.speech.simclient.directive.IDirectiveHolder";

    Directive getDirective() throws RemoteException;

    /**
     * The holding side subclasses this and supplies getDirective; onTransact dispatches the single
     * call code to it.
     */
    abstract class Stub extends Binder implements IDirectiveHolder {
        /**
         * The only call code of this interface; Stub and Proxy must agree on it.
         */
        static final int TRANSACTION_getDirective = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it lives in this process.
         * Otherwise it wraps the binder in a Proxy.
         */
        public static IDirectiveHolder asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IDirectiveHolder) {
                return (IDirectiveHolder) iInterface;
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
            // Codes outside the app range, such as INTERFACE_TRANSACTION, carry no token, so the
            // token check applies only inside it.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getDirective: {
                    final Directive result = this.getDirective();
                    // The no-exception header must precede the result, because Proxy.getDirective
                    // calls readException before readTypedObject.
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE tells the Directive it is being written as a
                    // return value; a null result is written as a 0 flag and read back as null.
                    reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IDirectiveHolder {
            private final IBinder mRemote;

            public Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IDirectiveHolder itself; it only reports the descriptor of the proxied
             * interface.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public Directive getDirective() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call: transact returns only after the
                    // holder has filled _reply.
                    mRemote.transact(Stub.TRANSACTION_getDirective, _data, _reply, 0);
                    // Rethrows an exception that the holder reported instead of a result.
                    _reply.readException();
                    return _reply.readTypedObject(Directive.CREATOR);
                } finally {
                    // Both parcels go back to the pool even if transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
