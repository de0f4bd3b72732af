/*
 * Sends each RemoteClient call to another process. Every method fills a request Parcel with the
 * interface token and its arguments, makes a blocking transact on the held binder under a fixed
 * code, and then rethrows any exception the far side wrote into the reply. The codes and the
 * argument order must match the cases in RemoteClientStub.onTransact, which reads the arguments
 * back in the same order. Instances come from RemoteClientStub.asInterface, which sets the binder
 * field.
 */
package com.amazon.alexa.android.extension.discovery;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteClientProxy implements RemoteClient {

    /**
     * Binder of the far-side client. RemoteClientStub.asInterface assigns it right after
     * construction, and every method calls transact on it, so it must be set before any call.
     */
    public IBinder remote;

    /**
     * Returns the wrapped binder rather than this object, so when the proxy is written into a
     * Parcel the remote binder itself is sent.
     */
    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this.remote;
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteClient
    public void dispatchMessage(int id, int type, String message, String extra) throws RemoteException {
        // Two parcels are obtained for each call. The finally block recycles both on every path,
        // including when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must equal the descriptor that RemoteClientStub enforces for codes 1 to
            // 16777215. Otherwise the far side rejects the call before it reads any argument.
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
            data.writeInt(id);
            data.writeInt(type);
            data.writeString(message);
            data.writeString(extra);
            // Flags 0 make this a two-way call, so the thread blocks until the stub has run case
            // 101 and written its reply. The stub reads id, type, message and extra in the order
            // they are written here.
            this.remote.transact(101, data, reply, 0);
            // Rethrows an exception that the stub recorded in the reply header. When the header
            // reports none, the method returns normally.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteClient
    public void exit() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
            // Code 31 carries only the token. The stub calls exit on its connection and replies
            // with an empty success header.
            this.remote.transact(31, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteClient
    public int getState() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
            // The stub answers code 21 with the connection's clientId, so the value returned is
            // that id.
            this.remote.transact(21, data, reply, 0);
            reply.readException();
            // The int follows the exception header, so it can be read only after readException has
            // consumed that header.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteClient
    public boolean isSupported(int version) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
            data.writeInt(version);
            this.remote.transact(11, data, reply, 0);
            reply.readException();
            // The stub sends 1 or 0, and any nonzero value is taken as true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteClient
    public void notifyStatus(int status, String message) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
            data.writeInt(status);
            data.writeString(message);
            // Code 102. Status is written before message because the stub reads them in that
            // order.
            this.remote.transact(102, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteClient
    public void notifyText(String text) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
            data.writeString(text);
            // Code 81 carries a single string.
            this.remote.transact(81, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteClient
    public void onResult(int result, String message) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
            data.writeInt(result);
            data.writeString(message);
            // Code 71. The int result comes before the message, matching the stub's reads.
            this.remote.transact(71, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteClient
    public void receiveText(String text) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
            data.writeString(text);
            // Code 51 carries a single string.
            this.remote.transact(51, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteClient
    public void reportRejected(int id, String message) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
            data.writeInt(id);
            data.writeString(message);
            // Code 41. The id is written before the message.
            this.remote.transact(41, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
