/*
 * Declares a six-call device-state service reached over Binder, plus the plumbing to send and
 * receive those calls. A client wraps the service's IBinder with Stub.asInterface and calls the
 * Proxy. Each Proxy method writes the interface token and its arguments into a Parcel and sends it
 * one-way under a fixed transaction code. On the service side, Stub.onTransact checks the token,
 * reads the arguments back in the same order, turns callback binders into typed interfaces, and
 * dispatches to the abstract method. No call returns a value directly; results travel back through
 * the callback argument, such as ILongCallback for idle time or IBooleanCallback for the override
 * calls.
 */
package amazon.speech.simclient.devicestate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface ISimClientDeviceStateServer extends IInterface {
  String DESCRIPTOR = "amazon.speech.simclient.devicestate.ISimClientDeviceStateServer";

  public static abstract class Stub extends Binder implements ISimClientDeviceStateServer {
    /**
     * Codes are offsets 0 to 5 from FIRST_CALL_TRANSACTION and are not in declaration order;
     * sender and receiver must use the same mapping.
     */
    static final int TRANSACTION_disableTapToStop = (IBinder.FIRST_CALL_TRANSACTION + 3);

    static final int TRANSACTION_enableTapToStop = (IBinder.FIRST_CALL_TRANSACTION + 4);

    static final int TRANSACTION_removeCloudTrafficBlockConfigOverride = (IBinder.FIRST_CALL_TRANSACTION + 2);

    static final int TRANSACTION_retrieveDeviceIdleTime = (IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_showBrandAnimation = (IBinder.FIRST_CALL_TRANSACTION + 5);

    static final int TRANSACTION_submitCloudTrafficBlockConfigOverride = (IBinder.FIRST_CALL_TRANSACTION + 1);

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static ISimClientDeviceStateServer asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // A local hit means the service lives in this process and is called directly, without
      // parceling.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof ISimClientDeviceStateServer))) {
        return ((ISimClientDeviceStateServer) iin);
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
      // Rejects any parcel whose leading token differs from DESCRIPTOR, matching
      // writeInterfaceToken in each Proxy method.
      if ((code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)) {
          data.enforceInterface(descriptor);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(descriptor);
        return true;
      }
    switch (code) {
        // Every case returns true without writing to reply, because all six Proxy calls are
        // one-way.
        case TRANSACTION_retrieveDeviceIdleTime:
        {
          ILongCallback _arg0;
          // A null binder read here yields a null callback from asInterface, which is passed on
          // unchanged.
          _arg0 = ILongCallback.Stub.asInterface(data.readStrongBinder());
          this.retrieveDeviceIdleTime(_arg0);
          return true;
        }
        case TRANSACTION_submitCloudTrafficBlockConfigOverride:
        {
          String _arg0;
          // Read order must match the Proxy: screen id, then the typed list via
          // AlexaEntity.CREATOR, then the callback binder.
          _arg0 = data.readString();
          List<AlexaEntity> _arg1;
          _arg1 = data.createTypedArrayList(AlexaEntity.CREATOR);
          IBooleanCallback _arg2;
          _arg2 = IBooleanCallback.Stub.asInterface(data.readStrongBinder());
          this.submitCloudTrafficBlockConfigOverride(_arg0, _arg1, _arg2);
          return true;
        }
        case TRANSACTION_removeCloudTrafficBlockConfigOverride:
        {
          String _arg0;
          _arg0 = data.readString();
          IBooleanCallback _arg1;
          _arg1 = IBooleanCallback.Stub.asInterface(data.readStrongBinder());
          this.removeCloudTrafficBlockConfigOverride(_arg0, _arg1);
          return true;
        }
        case TRANSACTION_disableTapToStop:
        {
          IBinder _arg0;
          // The tap-to-stop calls pass a bare IBinder with no interface wrapping, so the
          // implementation gets the raw binder.
          _arg0 = data.readStrongBinder();
          this.disableTapToStop(_arg0);
          return true;
        }
        case TRANSACTION_enableTapToStop:
        {
          IBinder _arg0;
          _arg0 = data.readStrongBinder();
          this.enableTapToStop(_arg0);
          return true;
        }
        case TRANSACTION_showBrandAnimation:
        {
          IBrandAnimationEventCallbackIPC _arg0;
          _arg0 = IBrandAnimationEventCallbackIPC.Stub.asInterface(data.readStrongBinder());
          this.showBrandAnimation(_arg0);
          return true;
        }
        default:
        {
          // Codes outside the six fall through to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    public static class Proxy implements ISimClientDeviceStateServer {
      private IBinder mRemote;

      public Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void disableTapToStop(IBinder callback) throws RemoteException {
        // Each Proxy method follows one pattern. It takes a pooled Parcel, writes the token and
        // the arguments in the order onTransact reads them, and sends one-way with no reply. It
        // recycles the Parcel in finally, even when transact throws.
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(callback);
          mRemote.transact(TRANSACTION_disableTapToStop, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void enableTapToStop(IBinder callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(callback);
          mRemote.transact(TRANSACTION_enableTapToStop, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void removeCloudTrafficBlockConfigOverride(String screenId,
          IBooleanCallback result) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(screenId);
          // writeStrongInterface writes the callback's binder, or null when result is null; the
          // Stub reads it back with readStrongBinder.
          _data.writeStrongInterface(result);
          mRemote.transact(TRANSACTION_removeCloudTrafficBlockConfigOverride, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void retrieveDeviceIdleTime(ILongCallback longCallback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(longCallback);
          mRemote.transact(TRANSACTION_retrieveDeviceIdleTime, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void showBrandAnimation(IBrandAnimationEventCallbackIPC callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_showBrandAnimation, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void submitCloudTrafficBlockConfigOverride(String screenId,
          List<AlexaEntity> displayedCards, IBooleanCallback result) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(screenId);
          // writeTypedList writes a length of -1 for a null list, which createTypedArrayList on
          // the Stub side turns back into null.
          _data.writeTypedList(displayedCards);
          _data.writeStrongInterface(result);
          mRemote.transact(TRANSACTION_submitCloudTrafficBlockConfigOverride, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }
  }

  /**
   * Implementation whose methods all do nothing and that has no binder; asBinder returns null.
   */
  class Default implements ISimClientDeviceStateServer {
    @Override
    public void disableTapToStop(IBinder callback) {
    }
    @Override
    public void enableTapToStop(IBinder callback) {
    }
    @Override
    public void removeCloudTrafficBlockConfigOverride(String screenId, IBooleanCallback result) {
    }
    @Override
    public void retrieveDeviceIdleTime(ILongCallback longCallback) {
    }
    @Override
    public void showBrandAnimation(IBrandAnimationEventCallbackIPC callback) {
    }
    @Override
    public void submitCloudTrafficBlockConfigOverride(String screenId, List<AlexaEntity> displayedCards, IBooleanCallback result) {
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }

  void disableTapToStop(IBinder callback) throws RemoteException;

  void enableTapToStop(IBinder callback) throws RemoteException;

  void removeCloudTrafficBlockConfigOverride(String screenId, IBooleanCallback result) throws RemoteException;

  void retrieveDeviceIdleTime(ILongCallback longCallback) throws RemoteException;

  void showBrandAnimation(IBrandAnimationEventCallbackIPC callback) throws RemoteException;

  void submitCloudTrafficBlockConfigOverride(String screenId, List<AlexaEntity> displayedCards,
      IBooleanCallback result) throws RemoteException;

  /**
   * Null-aware parcel helpers. A leading int of 1 marks a present object followed by its fields,
   * and 0 marks null. readTypedObject must consume the same flag that writeTypedObject wrote.
   */
  class _Parcel {
    private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
      if ((parcel.readInt() != 0)) {
        return c.createFromParcel(parcel);
      } else {
        return null;
      }
    }

    private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value,
        int parcelableFlags) {
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
  }
}
