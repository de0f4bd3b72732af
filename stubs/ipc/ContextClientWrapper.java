// Stand-in for a browser-tabs library's (androidx.browser) callback binder that the browser calls
// back on: it decodes the navigation-event transaction; the other callbacks are not used here.
package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ContextClientWrapper extends Binder implements IInterface {
    public static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";
    public static final int TRANSACTION_onNavigationEvent = IBinder.FIRST_CALL_TRANSACTION + 1;

    public ContextClientWrapper() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public void onNavigationEvent(int navigationEvent, Bundle extras) {
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_onNavigationEvent) {
            data.enforceInterface(DESCRIPTOR);
            int navigationEvent = data.readInt();
            Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            onNavigationEvent(navigationEvent, extras);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
