/*
 * Binder contract for a one-shot boolean answer: the remote side calls onResult or onError, and a
 * local Stub subclass receives the call. Proxy marshals each call into a Parcel headed by the
 * interface token and sends it one-way, with no reply. Stub.onTransact checks the token,
 * unmarshals the argument and dispatches on transaction code 1 or 2. asInterface returns the
 * in-process object when the binder has one attached, and otherwise wraps the binder in a Proxy.
 */
package amazon.speech.simclient.tts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBooleanCallback extends IInterface {
    public static final String DESCRIPTOR = "amazon.speech.simclient.tts.IBooleanCallback";

    public static abstract class Stub extends Binder implements IBooleanCallback {
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onResult = 1;

        public static class Proxy implements IBooleanCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IBooleanCallback.DESCRIPTOR;
            }

            public void onError(String errorMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBooleanCallback.DESCRIPTOR);
                    _data.writeString(errorMessage);
                    // Flag 1 makes the call one-way, so transact does not wait and no reply parcel
                    // is passed. Code 2 must match TRANSACTION_onError and the dispatch in
                    // onTransact.
                    this.mRemote.transact(2, _data, (Parcel) null, 1);
                } finally {
                    // The parcel is recycled even when transact throws.
                    _data.recycle();
                }
            }

            public void onResult(boolean result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBooleanCallback.DESCRIPTOR);
                    // The boolean travels as the int 1 or 0, and onTransact reads any nonzero int
                    // back as true.
                    _data.writeInt(result ? 1 : 0);
                    this.mRemote.transact(1, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface can find it
            // within the same process.
            attachInterface(this, IBooleanCallback.DESCRIPTOR);
        }

        public static IBooleanCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IBooleanCallback.DESCRIPTOR);
            // A matching local interface means the calls need no marshalling; any other binder,
            // including a remote one, is wrapped in a Proxy.
            if (iin == null || !(iin instanceof IBooleanCallback)) {
                return new Proxy(obj);
            }
            return (IBooleanCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the call range 1 to 16777215 must carry the interface token, and
            // enforceInterface rejects a wrong token before any argument is read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IBooleanCallback.DESCRIPTOR);
            }
            // For this code the descriptor is written into the reply. Any code other than this
            // one, 1 or 2 goes to Binder's own onTransact.
            if (code == 1598968902) {
                reply.writeString(IBooleanCallback.DESCRIPTOR);
                return true;
            } else if (code == 1) {
                onResult(data.readInt() != 0);
                return true;
            } else if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            } else {
                onError(data.readString());
                return true;
            }
        }
    }

    /**
     * A no-op implementation with no binder behind it.
     */
    public class Default implements IBooleanCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onError(String errorMessage) {
        }

        public void onResult(boolean result) {
        }
    }

    void onError(String str) throws RemoteException;

    void onResult(boolean z) throws RemoteException;
}
