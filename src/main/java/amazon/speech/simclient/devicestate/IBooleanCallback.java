/*
 * Binder interface that carries a result string and a boolean to a listener, the form
 * DeviceStateClient's allow-list calls receive. Stub is the receiving side: onTransact checks the
 * descriptor token, reads the string and an int-coded boolean, and calls onResult. Proxy is the
 * sending side and writes the same token and fields in the same order as a one-way transaction, so
 * the two sides must change together.
 */
package amazon.speech.simclient.devicestate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBooleanCallback extends IInterface {
    String DESCRIPTOR = "amazon.speech.simclient.devicestate.IBooleanCallback";

    public void onResult(String result, boolean applied) throws RemoteException;

    /**
     * No-op implementation with no binder; calls on it do nothing.
     */
    class Default implements IBooleanCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(String result, boolean applied) {
        }
    }

    abstract class Stub extends Binder implements IBooleanCallback {
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly when caller and callee share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IBooleanCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match is used as is; any other binder is wrapped in a Proxy that marshals
            // each call.
            if (((iin != null) && (iin instanceof IBooleanCallback))) {
                return ((IBooleanCallback) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Only the user call range carries an interface token, so system codes such as
                // INTERFACE_TRANSACTION skip the check.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    // The boolean travels as an int; any nonzero value reads as true, matching the
                    // 1 or 0 the Proxy writes.
                    _arg1 = (0 != data.readInt());
                    this.onResult(_arg0, _arg1);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IBooleanCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onResult(String result, boolean applied) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    _data.writeInt(((applied) ? (1) : (0)));
                    // FLAG_ONEWAY with a null reply parcel means transact returns without waiting
                    // for onResult to run on the other side.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, null, FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled in finally so it goes back to the pool even when
                    // transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
