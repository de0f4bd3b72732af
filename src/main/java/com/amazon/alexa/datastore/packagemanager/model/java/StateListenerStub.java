/*
 * Receiving side of StateListener2. A subclass implements the five callbacks, and this base turns
 * incoming Binder transactions into calls on them. asInterface works in the other direction,
 * wrapping a binder received from a caller as a StateListener2. It returns the local object when
 * one is registered and a StateListenerProxy otherwise. Event codes 1 to 5 are each acknowledged
 * with a no-exception reply.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class StateListenerStub extends Binder implements StateListener2 {

    /**
     * onTransact's switch matches these codes by literal value, so changing a constant here does
     * not change the dispatch.
     */
    static final int TRANSACTION_onFailure = 5;
    static final int TRANSACTION_onInstallFailure = 3;
    static final int TRANSACTION_onInstallStart = 1;
    static final int TRANSACTION_onInstallSuccess = 2;
    static final int TRANSACTION_onRemoved = 4;

    public StateListenerStub() {
        attachInterface(this, "com.amazon.alexa.datastore.packagemanager.model.java.IStateListener");
    }

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * A null binder yields null, which PackageManagerStub then passes on as the listener.
	 */
	public static StateListener2 asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.amazon.alexa.datastore.packagemanager.model.java.IStateListener");
        // The lookup only finds an object registered under this descriptor in the same process;
        // any other binder is wrapped in a proxy that holds it.
        if (queryLocalInterface == null || !(queryLocalInterface instanceof StateListener2)) {
            StateListenerProxy proxy = new StateListenerProxy();
            proxy.binder = binder;
            return proxy;
        }
		return (StateListener2) queryLocalInterface;
    }

	@Override
    public boolean onTransact(int code, Parcel source, Parcel reply, int flags) throws RemoteException {
        if (code >= 1 && code <= 16777215) {
            source.enforceInterface("com.amazon.alexa.datastore.packagemanager.model.java.IStateListener");
        }

        if (code != 1598968902) {
			switch (code) {
                case 1:
                    // The install and removal events read the package id and then the code;
                    // onFailure below reads them the other way round, code first.
                    onInstallStart(source.readString(), source.readInt());
                    reply.writeNoException();
                    return true;

                case 2:
					onInstallSuccess(source.readString(), source.readInt());
                    reply.writeNoException();
                    return true;

                case 3:
                    onInstallFailure(source.readString(), source.readInt());
                    reply.writeNoException();
                    return true;

                case 4:
                    onRemoved(source.readString(), source.readInt());
                    reply.writeNoException();
                    return true;

                case 5:
                    onFailure(source.readInt(), source.readString());
                    reply.writeNoException();
                    return true;

                default:
					return super.onTransact(code, source, reply, flags);
            }
		}

        // Reached only for code 1598968902 (IBinder.INTERFACE_TRANSACTION), where the descriptor
        // string answers the interface query.
        reply.writeString("com.amazon.alexa.datastore.packagemanager.model.java.IStateListener");
        return true;
    }

}
