// Stand-in for a browser-tabs library's (androidx.browser) custom tabs service interface, as the connection receives it.
package ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface SessionService extends IInterface {
    boolean warmup(long flags) throws RemoteException;

    boolean newSession(ContextClientWrapper callback) throws RemoteException;
}
