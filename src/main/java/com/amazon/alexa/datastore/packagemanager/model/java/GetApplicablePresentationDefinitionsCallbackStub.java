/*
 * Receives presentation-definition results over binder. A caller sends transaction 1 with a
 * flagged ParcelValue, or transaction 2 with an error code and a message. onTransact unpacks these
 * and calls the subclass's onSuccess or onFailure. asInterface turns an IBinder into the callback
 * type: it returns the local object when one is registered in this process, and a proxy otherwise.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class GetApplicablePresentationDefinitionsCallbackStub
    extends Binder implements GetApplicablePresentationDefinitionsCallback {
  static final int TRANSACTION_onSuccess = 1;

  static final int TRANSACTION_onFailure = 2;

  public GetApplicablePresentationDefinitionsCallbackStub() {
    // Registering under this descriptor is what lets queryLocalInterface find this object for
    // callers in the same process.
    attachInterface(this, "com.amazon.alexa.datastore.packagemanager.model.java.IGetApplicablePresentationDefinitionsCallback");
  }

  public static GetApplicablePresentationDefinitionsCallback asInterface(IBinder remote) {
    if (remote == null) {
      return null;
    }

    IInterface iInterface = remote.queryLocalInterface("com.amazon.alexa.datastore.packagemanager.model.java.IGetApplicablePresentationDefinitionsCallback");
    // In the same process, the stub itself comes back, and calls skip parceling entirely.
    if (iInterface != null && iInterface instanceof GetApplicablePresentationDefinitionsCallback) {
      return (GetApplicablePresentationDefinitionsCallback) iInterface;
    }

    // Any other binder is wrapped in a proxy whose callback methods throw, so the result can be
    // passed on but not invoked.
    GetApplicablePresentationDefinitionsCallbackProxy proxy = new
        GetApplicablePresentationDefinitionsCallbackProxy();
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
    // Only call transactions carry the interface token. System codes such as INTERFACE_TRANSACTION
    // fall outside this range and skip the check.
    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
      data.enforceInterface("com.amazon.alexa.datastore.packagemanager.model.java.IGetApplicablePresentationDefinitionsCallback");
    }

    switch (code) {
      case INTERFACE_TRANSACTION:
        reply.writeString("com.amazon.alexa.datastore.packagemanager.model.java.IGetApplicablePresentationDefinitionsCallback");
        return true;
      case TRANSACTION_onSuccess: {
        // A leading int of 0 means no value was sent, and onSuccess then receives null. Any other
        // int means a ParcelValue follows.
        onSuccess((ParcelValue) (data.readInt() != 0 ? ParcelValue.CREATOR.createFromParcel(data) : null));
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_onFailure:
        onFailure(data.readInt(),data.readString());
        reply.writeNoException();
        return true;
    }

    // Codes other than 1, 2 and the interface query go to Binder's default handling.
    return super.onTransact(code, data, reply, flags);
  }
}
