/*
 * Client-side proxy that turns each TimeoutService call into a Binder transaction on remote. Every
 * method writes the interface token, then its arguments in a fixed order, and sends the parcel
 * one-way. The order and the transaction code must match what TimeoutServiceStub reads for that
 * code, or the service decodes the wrong fields.
 */
package timeout;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.RemoteException;

import app.ecs.TimeoutPolicy;

public final class TimeoutServiceProxy implements TimeoutService {
    /**
     * The service's IBinder; it must be assigned before any method is called, since nothing in
     * this class sets it.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void startTimeout(ParcelUuid clientId, TimeoutPolicy policy, long timeoutMs) throws RemoteException {
        // Parcels come from a shared pool and go back to it in finally, whether or not transact
        // throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = null;
        try {
            // Written first so that the receiving stub's enforceInterface can reject a parcel
            // meant for another interface.
            _data.writeInterfaceToken("com.amazon.alexa.timeoutclient.ITimeoutService");
            // Each nullable parcelable is preceded by a flag int, 1 when the object follows and 0
            // when it is absent, and the stub reads the flag to decide whether to unparcel.
            // Example: a null clientId writes just 0, and the next value follows immediately.
            if (clientId != null) {
                _data.writeInt(1);
                clientId.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            if (policy != null) {
                _data.writeInt(1);
                policy.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeLong(timeoutMs);
            // Code 2 is startTimeout on the stub side. Flag 1 is IBinder.FLAG_ONEWAY and no reply
            // parcel is passed, so the call returns without waiting for the service or for any
            // result.
            this.remote.transact(2, _data, _reply, 1);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public final void cancelTimeout(ParcelUuid clientId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = null;
        try {
            _data.writeInterfaceToken("com.amazon.alexa.timeoutclient.ITimeoutService");
            if (clientId != null) {
                _data.writeInt(1);
                clientId.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Code 3 is cancelTimeout on the stub side.
            this.remote.transact(3, _data, _reply, 1);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public final void notifyBroughtToFront(ParcelUuid clientId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = null;
        try {
            _data.writeInterfaceToken("com.amazon.alexa.timeoutclient.ITimeoutService");
            if (clientId != null) {
                _data.writeInt(1);
                clientId.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Code 4 is notifyBroughtToFront on the stub side.
            this.remote.transact(4, _data, _reply, 1);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public final void dismissTimeout(ParcelUuid clientId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = null;
        try {
            _data.writeInterfaceToken("com.amazon.alexa.timeoutclient.ITimeoutService");
            if (clientId != null) {
                _data.writeInt(1);
                clientId.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Code 5 is dismissTimeout on the stub side.
            this.remote.transact(5, _data, _reply, 1);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public final void setClientLabel(ParcelUuid clientId, String label) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = null;
        try {
            _data.writeInterfaceToken("com.amazon.alexa.timeoutclient.ITimeoutService");
            if (clientId != null) {
                _data.writeInt(1);
                clientId.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // The label is written as a string, null allowed, and the stub reads it back with
            // readString.
            _data.writeString(label);
            // Code 6 is setClientLabel on the stub side.
            this.remote.transact(6, _data, _reply, 1);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public final void resetTimeout(ParcelUuid clientId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = null;
        try {
            _data.writeInterfaceToken("com.amazon.alexa.timeoutclient.ITimeoutService");
            if (clientId != null) {
                _data.writeInt(1);
                clientId.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Code 7 is resetTimeout on the stub side.
            this.remote.transact(7, _data, _reply, 1);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public final void registerClient(ParcelUuid clientId, TimeoutCallback callback, TimeoutPolicy policy, long timeoutMs) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = null;
        try {
            _data.writeInterfaceToken("com.amazon.alexa.timeoutclient.ITimeoutService");
            if (clientId != null) {
                _data.writeInt(1);
                clientId.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Only the callback's binder is sent; the receiving side either gets its own local
            // object back or wraps the binder in a proxy. A null callback is sent as a null
            // binder.
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            if (policy != null) {
                _data.writeInt(1);
                policy.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // The timeout is written last, after the policy, to match the stub's final readLong.
            _data.writeLong(timeoutMs);
            // Code 1 is registerClient on the stub side.
            this.remote.transact(1, _data, _reply, 1);
        } finally {
            _data.recycle();
        }
    }
}
