/*
 * Binder interface that delivers brand animation state updates as a Bundle to a listener;
 * DeviceStateClient passes a Stub to the service and turns each Bundle into a
 * BrandAnimationStateUpdate. Proxy writes the descriptor token, then the Bundle through _Parcel as
 * a presence flag plus contents, and sends it one way. Stub's onTransact checks the token, reads
 * the Bundle back with the same flag rule, and calls onBrandAnimationStateUpdate, so both sides
 * must keep that layout in step.
 */
package amazon.speech.simclient.devicestate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IBrandAnimationEventCallbackIPC extends IInterface {
    String DESCRIPTOR =
            "amazon.speech.simclient.devicestate.IBrandAnimationEventCallbackIPC";

    void onBrandAnimationStateUpdate(Bundle brandAnimationStateUpdate) throws RemoteException;

    class Default implements IBrandAnimationEventCallbackIPC {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onBrandAnimationStateUpdate(Bundle brandAnimationStateUpdate) {
        }
    }

    /**
     * Helpers for optional Parcelable values: a leading int of 1 means an object follows and 0
     * means null.
     */
    class _Parcel {
        private static <T extends Object>
        void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            // A null value writes only the 0 flag, so the reader must check the flag before
            // reading any payload.
            if (value != null) {
                parcel.writeInt(1);
                ((Parcelable) value).writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        private static <T extends Object>
        T readTypedObject(
                Parcel parcel, Parcelable.Creator<T> c) {
            // Returns null when the flag is 0, so onBrandAnimationStateUpdate can be called with a
            // null Bundle.
            if ((0 != parcel.readInt())) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
    }

    abstract class Stub extends Binder implements IBrandAnimationEventCallbackIPC {
        static final int TRANSACTION_onBrandAnimationStateUpdate = 1;

        public Stub() {
            // Attaching under DESCRIPTOR lets asInterface hand back this object itself for callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBrandAnimationEventCallbackIPC asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBrandAnimationEventCallbackIPC))) {
                return ((IBrandAnimationEventCallbackIPC) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Only the user call range carries an interface token, so INTERFACE_TRANSACTION is
                // answered without the check.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onBrandAnimationStateUpdate: {
                    Bundle brandAnimationStateUpdate;
                    brandAnimationStateUpdate =
                            _Parcel.readTypedObject(data, Bundle.CREATOR);
                    this.onBrandAnimationStateUpdate(brandAnimationStateUpdate);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IBrandAnimationEventCallbackIPC {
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

            public void onBrandAnimationStateUpdate(Bundle brandAnimationStateUpdate)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Parcelable flags of 0 are passed, so the Bundle is written with default
                    // behaviour.
                    _Parcel.writeTypedObject(_data,
                            brandAnimationStateUpdate,
                            0);
                    // One-way call with no reply parcel: the sender does not wait for or learn of
                    // the receiver's result.
                    mRemote.transact(Stub.TRANSACTION_onBrandAnimationStateUpdate,
                            _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws a RemoteException.
                    _data.recycle();
                }
            }
        }
    }
}
