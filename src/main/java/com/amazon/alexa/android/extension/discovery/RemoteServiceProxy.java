/*
 * Outgoing side of the L2_IRemoteService interface. Each method writes the token, the caller's
 * clientId or client binder, and its arguments, then makes a blocking transact under a fixed code
 * and rethrows any exception from the reply. registerClient and unregisterClient pass a
 * RemoteClient binder, so the service can call back through the codes RemoteClientStub handles;
 * the other methods tag each call with a clientId. RemoteClientStub relays its incoming codes 91,
 * 94, 95, 103 and 104 to a RemoteService, and when that service is this proxy those calls arrive
 * at sendEvent, setMode, setFlag and the two resource methods.
 */
package com.amazon.alexa.android.extension.discovery;

import android.graphics.Rect;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

public final class RemoteServiceProxy implements RemoteService {
    /**
     * Binder of the service. asBinder returns it unchanged, and every method calls transact on it,
     * so it must be set before any call.
     */
    public IBinder remote;

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this.remote;
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteService
    public void configure(int clientId, int value) throws RemoteException {
        // Every method follows the same parcel pattern: obtain, write, transact with flags 0 so
        // the caller blocks for the reply, readException, and recycle both parcels in finally.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
            data.writeInt(clientId);
            data.writeInt(value);
            // Code 91 on the service interface. These numbers belong to L2_IRemoteService and do
            // not line up with RemoteClientStub's, where 91 means a relayed event.
            this.remote.transact(91, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteService
    public void onResourceAvailable(int clientId, int resourceId, Surface surface, Rect rect, String message) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
            // clientId goes first. RemoteClientStub's incoming code 103 carries no id and has one
            // added before it reaches this call.
            data.writeInt(clientId);
            data.writeInt(resourceId);
            // Each nullable object is preceded by a presence int: 1 followed by the object's own
            // fields, or 0 alone for null. The service must read the int before deciding whether
            // an object follows.
            if (surface != null) {
                data.writeInt(1);
                surface.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            if (rect != null) {
                data.writeInt(1);
                rect.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // The message comes last, after both presence-flagged objects.
            data.writeString(message);
            this.remote.transact(111, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteService
    public void onResourceUnavailable(int clientId, int resourceId, String message) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
            data.writeInt(clientId);
            data.writeInt(resourceId);
            data.writeString(message);
            this.remote.transact(121, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteService
    public void registerClient(RemoteClient remoteClient, String token) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
            // writeStrongInterface sends the client's binder. For a RemoteClientStub that binder
            // is the stub itself, so the service ends up holding a reference it can call back into
            // this process through.
            data.writeStrongInterface(remoteClient);
            data.writeString(token);
            // Code 21 registers the client. unregisterClient uses code 31 with the same layout of
            // client binder followed by a string.
            this.remote.transact(21, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteService
    public void sendEvent(int clientId, int id, String message) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
            data.writeInt(clientId);
            data.writeInt(id);
            data.writeString(message);
            // Code 51. RemoteClientStub forwards its incoming code 91 here.
            this.remote.transact(51, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteService
    public void setFlag(int clientId, int flag) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
            data.writeInt(clientId);
            data.writeInt(flag);
            // Code 55, reached from RemoteClientStub's incoming code 95.
            this.remote.transact(55, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteService
    public void setMode(int clientId, int mode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
            data.writeInt(clientId);
            data.writeInt(mode);
            // Code 54, reached from RemoteClientStub's incoming code 94.
            this.remote.transact(54, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteService
    public void setPriority(int clientId, int priority) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
            data.writeInt(clientId);
            data.writeInt(priority);
            // Codes 52 and 53 use the same two-int layout as 54 and 55 and differ only in the
            // code.
            this.remote.transact(52, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteService
    public void setStatus(int clientId, int status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
            data.writeInt(clientId);
            data.writeInt(status);
            this.remote.transact(53, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.amazon.alexa.android.extension.discovery.RemoteService
    public void unregisterClient(RemoteClient remoteClient, String reason) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
            data.writeStrongInterface(remoteClient);
            data.writeString(reason);
            this.remote.transact(31, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
