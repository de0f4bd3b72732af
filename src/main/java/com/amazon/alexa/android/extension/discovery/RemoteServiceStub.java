/*
 * Turns incoming binder transactions into calls on the RemoteService methods a subclass
 * implements. asInterface gives a caller either this object, when it lives in the same process, or
 * a proxy that wraps the binder. onTransact answers the interface query, checks the token on real
 * calls, picks the method by transaction code and reads its arguments in order. After a normal
 * return it writes an empty no-exception reply.
 */
package com.amazon.alexa.android.extension.discovery;

import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

/**
 * Receiving half of the L2_IRemoteService protocol: reads each call in the order
 * RemoteServiceProxy writes it.
 */
public abstract class RemoteServiceStub extends Binder implements RemoteService {
    /**
     * Interface token: it is returned for INTERFACE_TRANSACTION, checked by enforceInterface on
     * each call, and used as the key for queryLocalInterface.
     */
    private static final String DESCRIPTOR =
            "com.amazon.alexa.android.extension.discovery.L2_IRemoteService";

    public RemoteServiceStub() {
        // Registers this object under the descriptor, so queryLocalInterface in the same process
        // returns it and asInterface needs no proxy.
        attachInterface(this, DESCRIPTOR);
    }

    /** Null for a null binder, the local service in this process, else a RemoteServiceProxy. */
    public static RemoteService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof RemoteService) {
            return (RemoteService) local;
        }
        // The binder belongs to another process, so each call has to travel as a transaction
        // through the wrapped binder.
        final RemoteServiceProxy proxy = new RemoteServiceProxy();
        proxy.remote = binder;
        return proxy;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // INTERFACE_TRANSACTION lies outside the call range and carries no token, so it is
        // answered before the token check.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // enforceInterface throws SecurityException when the caller's token differs from
        // DESCRIPTOR.
        if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
        }
        // The codes are sparse. Each case reads its arguments in exactly the order and types they
        // were written, and changing only one side misreads every later field.
        switch (code) {
            case 21:
                registerClient(RemoteClientStub.asInterface(data.readStrongBinder()),
                        data.readString());
                break;
            case 31:
                unregisterClient(RemoteClientStub.asInterface(data.readStrongBinder()),
                        data.readString());
                break;
            case 51:
                sendEvent(data.readInt(), data.readInt(), data.readString());
                break;
            case 52:
                setPriority(data.readInt(), data.readInt());
                break;
            case 53:
                setStatus(data.readInt(), data.readInt());
                break;
            case 54:
                setMode(data.readInt(), data.readInt());
                break;
            case 55:
                setFlag(data.readInt(), data.readInt());
                break;
            case 91:
                configure(data.readInt(), data.readInt());
                break;
            case 111:
                // Surface and Rect each carry a leading int marker, so a null Surface still takes
                // one int before the Rect's marker.
                onResourceAvailable(data.readInt(), data.readInt(),
                        ParcelableHelper.readParcelable(data, Surface.CREATOR),
                        ParcelableHelper.readParcelable(data, Rect.CREATOR), data.readString());
                break;
            case 121:
                onResourceUnavailable(data.readInt(), data.readInt(), data.readString());
                break;
            default:
                // Any other code goes to Binder, which handles the system transactions and returns
                // false for unknown ones; nothing is written to the reply here.
                return super.onTransact(code, data, reply, flags);
        }
        // Written only after the method returns normally, so the caller's readException sees
        // success.
        reply.writeNoException();
        return true;
    }
}
