/*
 * Declares the binder calls that the client end of the L2_IRemoteClient channel accepts, from
 * message and status delivery to state and version queries. RemoteClientProxy packs each call into
 * a numbered transaction and RemoteClientStub unpacks it, so every method can throw
 * RemoteException.
 */
package com.amazon.alexa.android.extension.discovery;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteClient extends IInterface {
    void dispatchMessage(int id, int type, String message, String extra) throws RemoteException;

    void exit() throws RemoteException;

    int getState() throws RemoteException;

    boolean isSupported(int version) throws RemoteException;

    void notifyStatus(int status, String message) throws RemoteException;

    void notifyText(String text) throws RemoteException;

    void onResult(int result, String message) throws RemoteException;

    void receiveText(String text) throws RemoteException;

    void reportRejected(int id, String message) throws RemoteException;
}
