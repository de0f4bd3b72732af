/*
 * Receives resource lookup results over binder. Transaction 1 carries a flagged PackageFile, and
 * transaction 2 carries an error code and a message. onTransact decodes each one and calls the
 * subclass's onSuccess or onFailure. asInterface wraps an IBinder, returning the local stub when
 * possible and a proxy otherwise.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class GetResourceCallbackStub
    extends Binder implements GetResourceCallback2 {
  static final int TRANSACTION_onSuccess = 1;

  static final int TRANSACTION_onFailure = 2;

  public GetResourceCallbackStub() {
    // The descriptor must match the one the sender writes, or enforceInterface rejects the call.
    attachInterface(this, "com.amazon.alexa.datastore.packagemanager.model.java.IGetResourceCallback");
  }

  public static GetResourceCallback2 asInterface(IBinder remote) {
    if (remote == null) {
      return null;
    }

    IInterface iInterface = remote.queryLocalInterface("com.amazon.alexa.datastore.packagemanager.model.java.IGetResourceCallback");
    // A binder registered in this process resolves to the stub itself.
    if (iInterface != null && iInterface instanceof GetResourceCallback2) {
      return (GetResourceCallback2) iInterface;
    }

    // A foreign binder gets a proxy whose onSuccess and onFailure throw
    // UnsupportedOperationException.
    GetResourceCallbackProxy proxy = new
        GetResourceCallbackProxy();
    proxy.remote = remote;
    return proxy;
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(
      int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // The token check applies only to call codes, not to system transactions.
    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
      data.enforceInterface("com.amazon.alexa.datastore.packagemanager.model.java.IGetResourceCallback");
    }

    switch (code) {
      case INTERFACE_TRANSACTION:
        reply.writeString("com.amazon.alexa.datastore.packagemanager.model.java.IGetResourceCallback");
        return true;
      case TRANSACTION_onSuccess: {
        // A leading int of 0 delivers null to onSuccess. A non-zero int means a PackageFile is
        // read from the parcel.
        onSuccess((PackageFile) (data.readInt() != 0 ? PackageFile.CREATOR.createFromParcel(data) : null));
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_onFailure:
        onFailure(data.readInt(),data.readString());
        reply.writeNoException();
        return true;
    }

    // Unrecognized codes fall back to Binder's own handling.
    return super.onTransact(code, data, reply, flags);
  }
}
