/*
 * Client side of a Binder interface. setTimeoutPolicy writes the interface descriptor, a presence
 * flag and the policy into a Parcel, then sends it through the remote binder for ECServiceStub to
 * decode. The remote field must be set before any call.
 */
package app.ecs;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ECServiceProxy implements IECService {
    public IBinder remote;

    @Override
    public final void setTimeoutPolicy(TimeoutPolicy timeoutPolicy) throws RemoteException {
        // Both parcels come from the platform pool and go back to it in the finally block, even
        // when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.knight.ecs.IECService");
            if (timeoutPolicy != null) {
                data.writeInt(1);
                timeoutPolicy.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(ECServiceStub.TRANSACTION_setTimeoutPolicy, data, reply, 0);
            // readException rethrows any exception the stub recorded in the reply.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void start() {

    }

    public void stop() {

    }

    public void registerClient() {

    }

    public void unregisterClient() {

    }

    public void setCvMode() {

    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
