package com.amazon.alexa.android.extension.discovery;

import android.graphics.Rect;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

/**
 * Binder interface of an extension's service. Clients register with it and name themselves by
 * the client id in every later call; the transaction codes are fixed in RemoteServiceProxy and
 * RemoteServiceStub.
 */
public interface RemoteService extends IInterface {
    void configure(int clientId, int value) throws RemoteException;

    void onResourceAvailable(int clientId, int resourceId, Surface surface, Rect rect,
            String message) throws RemoteException;

    void onResourceUnavailable(int clientId, int resourceId, String message)
            throws RemoteException;

    void registerClient(RemoteClient remoteClient, String token) throws RemoteException;

    void sendEvent(int clientId, int id, String message) throws RemoteException;

    void setFlag(int clientId, int flag) throws RemoteException;

    void setMode(int clientId, int mode) throws RemoteException;

    void setPriority(int clientId, int priority) throws RemoteException;

    void setStatus(int clientId, int status) throws RemoteException;

    void unregisterClient(RemoteClient remoteClient, String reason) throws RemoteException;
}
