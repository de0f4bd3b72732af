/*
 * Carries a window update result string across a binder: Proxy, on the sending side, writes the
 * interface token and the string into a parcel and sends transaction 1 with no reply parcel. Stub,
 * on the receiving side, checks the token, reads the string back and calls onResult. asInterface
 * returns the local object when the binder is in this process and a Proxy otherwise. Default does
 * nothing.
 */
package amazon.speech.simclient.display;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*
 * This interface should be seen as an implementation detail.
 * @see amazon.speech.simclient.display.AlexaWindowInstanceUpdateCallback for public interface.
 */
public interface IAlexaWindowInstanceUpdateCallback extends IInterface {
    String DESCRIPTOR = "amazon.speech.simclient.display.IAlexaWindowInstanceUpdateCallback";

    abstract class Stub extends Binder implements IAlexaWindowInstanceUpdateCallback {
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAlexaWindowInstanceUpdateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (IAlexaWindowInstanceUpdateCallback)
                        ((iin != null && iin instanceof IAlexaWindowInstanceUpdateCallback) ?
                                (IAlexaWindowInstanceUpdateCallback)iin : new Proxy(obj));
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Codes from 1 to 16777215 must begin with this interface's token; enforceInterface
            // throws if another descriptor was written.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            // This code is answered with the descriptor only, with no method called.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                switch (code) {
                    case 1:
                        // Reads the single string that Proxy.onResult wrote after the token.
                        this.onResult(data.readString());
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IAlexaWindowInstanceUpdateCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onResult(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(result);
                    this.mRemote.transact(1, _data, (Parcel) null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }

            }
        }
    }

    void onResult(String result) throws RemoteException;

    class Default implements IAlexaWindowInstanceUpdateCallback {
        public Default() {
        }

        public void onResult(String result) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
