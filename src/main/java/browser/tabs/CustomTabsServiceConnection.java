package browser.tabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.bumptech.glide.load.resource.bitmap.b_2;

import ipc.ServiceProxy;
import ipc.ServiceStub;
import ipc.SessionService;

public abstract class CustomTabsServiceConnection implements ServiceConnection {
    /**
     * Application context; it has to be set before the service connects.
     */
    public Context context;

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // context must be set before binding. A connection that arrives without it fails with
        // IllegalStateException.
        if (context == null) {
            throw new IllegalStateException("Custom Tabs Service connected before an application"
                    + "context has been provided.");
        }
        // read only so that the stub class is initialized; the value is not used
        int transactionCode = ServiceStub.TRANSACTION_CODE;
        SessionService session;
        // A null binder still reaches onSession, carrying a null service.
        if (service == null) {
            session = null;
        } else {
            // A binder in the same process gives back its local object, which is used directly
            // when it is a SessionService. Any other binder is wrapped in a ServiceProxy.
            IInterface local = service.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (local != null && local instanceof SessionService) {
                session = (SessionService) local;
            } else {
                ServiceProxy proxy = new ServiceProxy();
                proxy.remote = service;
                session = proxy;
            }
        }
        onSession(name, new b_2(session,
                name));
    }

    /** Called with the connected service and its component wrapped together. */
    public abstract void onSession(ComponentName name, b_2 session);
}
