/*
 * Carries a possibly null ClientWindowInstance across a binder to a setWindowInstance callback.
 * Proxy writes the interface token, then the instance through _Parcel, and sends transaction 1
 * with no reply parcel. Stub checks the token, reads the instance back through _Parcel and calls
 * setWindowInstance. _Parcel writes a presence int before the object, so a null instance survives
 * the trip as null. asInterface picks the local object or a Proxy, and Default does nothing.
 */
package amazon.speech.simclient.display;

import amazon.speech.simclient.display.client.ClientWindowInstance;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/*
 * This interface should be seen as an implementation detail.
 * @see amazon.speech.simclient.display.WindowInstanceInfoCallback.java for public interface.
 */
public interface IWindowInstanceInfoCallback extends IInterface {
    String DESCRIPTOR = "amazon.speech.simclient.display.IWindowInstanceInfoCallback";

    void setWindowInstance(ClientWindowInstance instance) throws RemoteException;

    abstract class Stub extends Binder implements IWindowInstanceInfoCallback {
        static final int TRANSACTION_setWindowInstance = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IWindowInstanceInfoCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A binder in this process resolves to the local Stub itself, so calls skip
                // parceling; otherwise a Proxy wraps it.
                return (IWindowInstanceInfoCallback) ((iin != null && iin instanceof IWindowInstanceInfoCallback) ?
                        (IWindowInstanceInfoCallback) iin : new Proxy(obj));
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes from 1 to 16777215 must begin with this interface's token; enforceInterface
            // throws on a mismatch.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                switch(code) {
                    case 1:
                        // Reads in the order Proxy.setWindowInstance writes: presence flag, then
                        // the object through ClientWindowInstance.CREATOR.
                        this.setWindowInstance((ClientWindowInstance) _Parcel.readTypedObject(data, ClientWindowInstance.CREATOR));
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IWindowInstanceInfoCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void setWindowInstance(ClientWindowInstance instance) throws RemoteException {
                Parcel data = Parcel.obtain();

                // Token first, then the flagged object, matching the read order in
                // Stub.onTransact; recycle in finally frees the parcel even if transact throws.
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, instance, 0);
                    this.mRemote.transact(1, data, (Parcel)null, 1);
                } finally {
                    data.recycle();
                }

            }
        }
    }

    class Default implements IWindowInstanceInfoCallback{
        public Default() {
        }

        public void setWindowInstance(ClientWindowInstance instance) {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    class _Parcel {
        private _Parcel() {
        }

        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            // A flag of 0 yields null without touching the creator; any other value builds the
            // object from the rest of the parcel.
            return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            // For example, a null instance writes just the int 0, so readTypedObject returns null
            // and the callback receives null; a non-null one writes 1 and then its own fields with
            // the given flags.
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }

        }
    }
}
