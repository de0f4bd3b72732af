/*
 * Binder contract shared by ECServiceProxy and ECServiceStub; only setTimeoutPolicy takes an
 * argument or declares RemoteException.
 */
package app.ecs;

import android.os.IInterface;
import android.os.RemoteException;

public interface IECService extends IInterface {
    void setTimeoutPolicy(TimeoutPolicy timeoutPolicy) throws RemoteException;

    void start();

    void stop();

    void registerClient();

    void unregisterClient();

    void setCvMode();
}
