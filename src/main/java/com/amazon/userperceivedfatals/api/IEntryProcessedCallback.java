package com.amazon.userperceivedfatals.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Callback notified once an entry passed to
 * {@link IUserPerceivedFatalsServer#submitEntry(int, IEntryProcessedCallback, UserPerceivedFatalsMetricEntry)}
 * has been processed. It receives the request ID, a result code and the processed
 * {@link UserPerceivedFatalsMetricEntry}.
 */
public interface IEntryProcessedCallback extends IInterface
{
  /**
   * Interface token written first in every call parcel and checked by the stub; both processes
   * must use the same string.
   */
  public static final String DESCRIPTOR = "com.amazon.userperceivedfatals.api.IEntryProcessedCallback";
  /** Default implementation for IEntryProcessedCallback. */
  public static class Default implements IEntryProcessedCallback
  {
    /**
     * Does nothing and asBinder returns null.
     */
    @Override public void onEntryProcessed(int requestId, int resultCode,
        UserPerceivedFatalsMetricEntry processedEntry)
    {
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IEntryProcessedCallback
  {
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.amazon.userperceivedfatals.api.IEntryProcessedCallback interface,
     * generating a proxy if needed.
     */
    public static IEntryProcessedCallback asInterface(IBinder obj)
    {
      // A null binder gives null, so a missing callback stays null instead of becoming a proxy
      // around nothing.
      if ((obj==null)) {
        return null;
      }
      // In the same process the binder hands back the local object, which is called directly with
      // no parceling; otherwise a Proxy marshals each call.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IEntryProcessedCallback))) {
        return (IEntryProcessedCallback)iin;
      }
      return new IEntryProcessedCallback.Stub.Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      String descriptor = DESCRIPTOR;
      // Only user call codes carry the interface token, so system codes such as
      // INTERFACE_TRANSACTION are answered without it. enforceInterface throws SecurityException
      // if the token differs.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onEntryProcessed:
        {
          int _arg0;
          // Read order must match the Proxy's write order: request ID, result code, then the
          // entry's presence marker and body.
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          UserPerceivedFatalsMetricEntry _arg2;
          _arg2 = _Parcel.readTypedObject(data, UserPerceivedFatalsMetricEntry.CREATOR);
          this.onEntryProcessed(_arg0, _arg1, _arg2);
          // Nothing is written to the reply because the proxy sends this call one-way.
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    public static class Proxy implements IEntryProcessedCallback
    {
      private IBinder mRemote;
      public Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      @Override public IBinder asBinder()
      {
        return mRemote;
      }
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void onEntryProcessed(int requestId, int resultCode,
          UserPerceivedFatalsMetricEntry processedEntry) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(requestId);
          _data.writeInt(resultCode);
          _Parcel.writeTypedObject(_data, processedEntry, 0);
          // FLAG_ONEWAY makes transact return without waiting and with no reply parcel, so
          // exceptions thrown by the receiver never reach this caller.
          mRemote.transact(Stub.TRANSACTION_onEntryProcessed, _data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          // Recycling in finally returns the parcel to the pool even when transact throws.
          _data.recycle();
        }
      }
    }
    /**
     * Both processes must agree on this code; changing it breaks calls with any peer that uses the
     * other value.
     */
    static final int TRANSACTION_onEntryProcessed = (IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  public static class _Parcel {

      /**
       * A 0 marker means null; any other value is followed by the object, read with the given
       * creator.
       */
      private static <T> T readTypedObject(
              Parcel parcel, android.os.Parcelable.Creator<T> c) {
          return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
      }

      /**
       * Writes 1 then the object, or only 0 for null, mirroring readTypedObject.
       */
      private static <T extends android.os.Parcelable> void writeTypedObject(
              Parcel parcel, T value, int parcelableFlags) {
          if (value != null) {
              parcel.writeInt(1);
              value.writeToParcel(parcel, parcelableFlags);
          } else {
              parcel.writeInt(0);
          }
      }
  }

  /**
   * Delivers a result code for an entry submitted through
   * {@link IUserPerceivedFatalsServer#submitEntry(int, IEntryProcessedCallback, UserPerceivedFatalsMetricEntry)}.
   *
   * @param requestId The ID of the request which was used in said call.
   * @param resultCode an integer result code.
   * @param processedEntry the entry that was processed.
   */
  public void onEntryProcessed(int requestId, int resultCode, UserPerceivedFatalsMetricEntry processedEntry) throws RemoteException;
}
