/*
 * Receiving side of UnsubscribeResultCallback2, the callback that PackageManagerStub hands to
 * unsubscribe. A subclass implements onSuccess and onFailure. After checking the interface token,
 * onTransact maps code 1 to success and code 2 to failure, and acknowledges both. asInterface
 * wraps a caller's binder, preferring a same-process implementation and falling back to
 * UnsubscribeResultCallbackProxy.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class UnsubscribeResultCallbackStub extends Binder implements UnsubscribeResultCallback2 {

	static final int TRANSACTION_onFailure = 2;
	static final int TRANSACTION_onSuccess = 1;

	public UnsubscribeResultCallbackStub() {
		attachInterface(this, "com.amazon.alexa.datastore.packagemanager.model.java.IUnsubscribeResultCallback");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Returns null for a null binder, so unsubscribe can receive a null callback.
	 */
	public static UnsubscribeResultCallback2 asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.amazon.alexa.datastore.packagemanager.model.java.IUnsubscribeResultCallback");
        if (queryLocalInterface == null || !(queryLocalInterface instanceof UnsubscribeResultCallback2)) {
            UnsubscribeResultCallbackProxy proxy = new UnsubscribeResultCallbackProxy();
            proxy.binder = binder;
            return proxy;
        }
		return (UnsubscribeResultCallback2) queryLocalInterface;
    }

    @Override
    public boolean onTransact(int code, Parcel source, Parcel reply, int flags) throws RemoteException {

        // A mismatched interface token makes enforceInterface throw before any argument is read.
        if (code >= 1 && code <= 16777215) {
            source.enforceInterface("com.amazon.alexa.datastore.packagemanager.model.java.IUnsubscribeResultCallback");
        }

        if (code != 1598968902) {
            switch (code) {
                case 1:
                    onSuccess();
                    reply.writeNoException();
                    return true;

                case 2:
                    // Failure arguments arrive as the int code first, then the message string.
                    onFailure(source.readInt(), source.readString());
                    reply.writeNoException();
                    return true;

                default:
                    return super.onTransact(code, source, reply, flags);

            }
		}

        // Interface queries (code 1598968902) get the descriptor string back.
        reply.writeString("com.amazon.alexa.datastore.packagemanager.model.java.IUnsubscribeResultCallback");
        return true;
    }
}
