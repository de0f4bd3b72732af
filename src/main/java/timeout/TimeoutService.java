/*
 * Operations a client can invoke on the timeout service, each keyed by the client's ParcelUuid.
 * They cover registering with a callback, policy and timeout; starting, resetting, cancelling or
 * dismissing a timeout; labelling the client; and reporting that it was brought to the front.
 */
package timeout;

import android.os.IInterface;
import android.os.ParcelUuid;
import android.os.RemoteException;

import app.ecs.TimeoutPolicy;

public interface TimeoutService extends IInterface {
    public void cancelTimeout(ParcelUuid uuid) throws RemoteException;

    public void startTimeout(ParcelUuid uuid, TimeoutPolicy policy, long timeout) throws RemoteException;

    public void setClientLabel(ParcelUuid uuid, String clientLabel) throws RemoteException;

    public void registerClient(ParcelUuid uuid, TimeoutCallback callback, TimeoutPolicy policy, long timeout) throws RemoteException;

    public void resetTimeout(ParcelUuid uuid) throws RemoteException;

    public void dismissTimeout(ParcelUuid uuid) throws RemoteException;

    public void notifyBroughtToFront(ParcelUuid uuid) throws RemoteException;
}
