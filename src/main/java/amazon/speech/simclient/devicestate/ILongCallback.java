/*
 * Defines a one-method callback that carries a string and a long across process boundaries over
 * Binder. A receiver extends Stub and implements onResult. A sender turns an IBinder into an
 * ILongCallback with asInterface, which returns the local object in the same process or a Proxy
 * otherwise. The Proxy packs the interface token, the string and the long into a Parcel and sends
 * it one-way. Stub.onTransact checks the token and unpacks the values in the same order before
 * calling onResult.
 */
package amazon.speech.simclient.devicestate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILongCallback extends IInterface {
  String DESCRIPTOR = "amazon.speech.simclient.devicestate.ILongCallback";

  public static abstract class Stub extends Binder implements ILongCallback {
    static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static ILongCallback asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // queryLocalInterface returns the Stub itself when obj lives in this process, so calls then
      // skip parceling entirely.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof ILongCallback))) {
        return ((ILongCallback) iin);
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      String descriptor = DESCRIPTOR;
      // enforceInterface throws if the parcel's leading token is not this DESCRIPTOR, matching the
      // token Proxy writes first.
      if ((code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)) {
          data.enforceInterface(descriptor);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(descriptor);
        return true;
      }
    switch (code) {
        case TRANSACTION_onResult:
        {
          // Reads must mirror the Proxy's write order, string then long, or the values are
          // misread.
          String _arg0;
          _arg0 = data.readString();
          long _arg1;
          _arg1 = data.readLong();
          this.onResult(_arg0, _arg1);
          break;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }

    public static class Proxy implements ILongCallback {
      private IBinder mRemote;

      public Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void onResult(String callbackResult, long longValue) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(callbackResult);
          _data.writeLong(longValue);
          // FLAG_ONEWAY returns without waiting for the receiver, so no reply parcel is passed and
          // exceptions thrown in onResult do not come back to the caller.
          mRemote.transact(TRANSACTION_onResult, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }
  }

  /**
   * No-op implementation with no binder behind it; asBinder gives null.
   */
  class Default implements ILongCallback {
    @Override
    public void onResult(String callbackResult, long longValue) {
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }

  void onResult(String callbackResult, long longValue) throws RemoteException;
}
