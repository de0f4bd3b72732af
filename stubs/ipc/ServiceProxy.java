// Stand-in for a browser-tabs library's (androidx.browser) custom tabs service in the browser's process.
package ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceProxy implements SessionService {
    /**
     * Must be set before any call; the library's proxy gets this binder through its constructor.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public boolean warmup(long flags) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ServiceStub.DESCRIPTOR);
            data.writeLong(flags);
            remote.transact(ServiceStub.TRANSACTION_warmup, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean newSession(ContextClientWrapper callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ServiceStub.DESCRIPTOR);
            data.writeStrongBinder(callback);
            remote.transact(ServiceStub.TRANSACTION_CODE, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
