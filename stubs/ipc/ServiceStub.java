// Stand-in for a browser-tabs library's (androidx.browser) custom tabs service binder (the browser's side): it decodes the new-session
// and warm-up transactions.
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceStub extends Binder implements SessionService {
    public static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";
    /** The warm-up transaction. */
    public static final int TRANSACTION_warmup = IBinder.FIRST_CALL_TRANSACTION;
    /** The new-session transaction. */
    public static final int TRANSACTION_CODE = IBinder.FIRST_CALL_TRANSACTION + 2;

    public ServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_warmup) {
            data.enforceInterface(DESCRIPTOR);
            boolean result = warmup(data.readLong());
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }
        if (code == TRANSACTION_CODE) {
            data.enforceInterface(DESCRIPTOR);
            IBinder binder = data.readStrongBinder();
            IInterface local = binder == null ? null : binder.queryLocalInterface(ContextClientWrapper.DESCRIPTOR);
            // Only a callback living in this process reaches newSession; a remote one arrives as
            // null, where the library's stub would wrap it in a proxy.
            boolean result = newSession(local instanceof ContextClientWrapper ? (ContextClientWrapper) local : null);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
