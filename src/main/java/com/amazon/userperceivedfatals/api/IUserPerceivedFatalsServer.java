/*
 * Binder IPC glue for the fatals server interface: callers get an object from Stub.asInterface,
 * which is either the in-process Stub itself or a Proxy around a remote binder. The Proxy packs
 * each call's arguments into a Parcel behind the interface token and sends it with a transaction
 * code. Stub.onTransact checks the token, reads the arguments back in the same order and
 * dispatches to the concrete implementation. submitEntry and setInteractionIdOwnerComponent are
 * one-way and return no reply. getServerVersion blocks and returns its int through a reply Parcel.
 */
package com.amazon.userperceivedfatals.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * This interface is implemented by the `UserPerceivedFatals` service for use by different Android
 * applications to reach the UserPerceivedFatals service from said application processes
 */
public interface IUserPerceivedFatalsServer extends IInterface
{
  /**
   * Written as the interface token by every Proxy call and checked by enforceInterface in
   * onTransact, so both sides must use exactly this string; also the answer to
   * INTERFACE_TRANSACTION.
   */
  public static final String DESCRIPTOR = "com.amazon.userperceivedfatals.api.IUserPerceivedFatalsServer";
  /** Default implementation for IUserPerceivedFatalsServer. */
  class Default implements IUserPerceivedFatalsServer
  {
    @Override public void submitEntry(int requestId, IEntryProcessedCallback receiver,
        UserPerceivedFatalsMetricEntry entry)
    {
    }
    @Override public void setInteractionIdOwnerComponent(String interactionId,
        List<String> domainNames)
    {
    }
    /**
     * Reports version 0 and holds no binder, so it can stand in when no server is connected.
     */
    @Override public int getServerVersion()
    {
      return 0;
    }
    @Override
    public IBinder asBinder()
    {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IUserPerceivedFatalsServer
    {
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * When the binder lives in this process, queryLocalInterface returns the Stub itself and
         * calls skip parceling entirely. Otherwise the binder is wrapped in a Proxy. A null binder
         * yields null.
         */
        public static IUserPerceivedFatalsServer asInterface(IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IUserPerceivedFatalsServer)))
            {
                return (IUserPerceivedFatalsServer) iin;
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = DESCRIPTOR;
            // Only user call codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION are sent without one, so the check is limited to this range.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
            {
                data.enforceInterface(descriptor);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // The only two-way call: writeNoException puts the status header first, which the
                // Proxy's readException consumes before reading the int.
                case TRANSACTION_getServerVersion: {
                    int _result = this.getServerVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Arguments are read in the order the Proxy writes them: int, binder, then typed
                // object. A null binder becomes a null receiver. Nothing is written to reply
                // because the call is one-way.
                case TRANSACTION_submitEntry: {
                    int _arg0;
                    _arg0 = data.readInt();
                    IEntryProcessedCallback _arg1;
                    _arg1 = IEntryProcessedCallback.Stub.asInterface(data.readStrongBinder());
                    UserPerceivedFatalsMetricEntry _arg2;
                    // A leading 0 marks a null entry; otherwise the entry is rebuilt by its
                    // CREATOR.
                    _arg2 = _Parcel.readTypedObject(data, UserPerceivedFatalsMetricEntry.CREATOR);
                    this.submitEntry(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_setInteractionIdOwnerComponent: {
                    String _arg0;
                    _arg0 = data.readString();
                    List<String> _arg1;
                    // Yields null if the Proxy wrote a null list.
                    _arg1 = data.createStringArrayList();
                    this.setInteractionIdOwnerComponent(_arg0, _arg1);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IUserPerceivedFatalsServer
        {
            private IBinder mRemote;

            public Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void submitEntry(int requestId, IEntryProcessedCallback receiver,
                                    UserPerceivedFatalsMetricEntry entry) throws RemoteException {
                // The Parcel comes from a pool and is returned in the finally block even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestId);
                    // Sends the callback's binder so the implementation can later invoke
                    // onEntryProcessed across processes; a null receiver is written as a null
                    // binder.
                    _data.writeStrongInterface(receiver);
                    _Parcel.writeTypedObject(_data, entry, 0);
                    // FLAG_ONEWAY with a null reply returns once the transaction is queued, so
                    // exceptions thrown by the implementation never reach this caller.
                    mRemote.transact(Stub.TRANSACTION_submitEntry, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setInteractionIdOwnerComponent(String interactionId,
                List<String> domainNames) throws RemoteException
            {
              Parcel _data = Parcel.obtain();
              try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(interactionId);
                _data.writeStringList(domainNames);
                mRemote.transact(Stub.TRANSACTION_setInteractionIdOwnerComponent, _data, null, android.os.IBinder.FLAG_ONEWAY);
              }
              finally {
                _data.recycle();
              }
            }

            @Override
            public int getServerVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call that waits for the reply Parcel.
                    mRemote.transact(Stub.TRANSACTION_getServerVersion, _data, _reply, 0);
                    // Rethrows any exception the remote side recorded in the reply before the
                    // result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * These offsets are the wire contract shared by Stub and Proxy. Renumbering them makes
         * peers built with the old numbering dispatch to the wrong method.
         */
        static final int TRANSACTION_getServerVersion = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_submitEntry = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setInteractionIdOwnerComponent = IBinder.FIRST_CALL_TRANSACTION + 2;
    }

    /**
     * Encodes a nullable Parcelable as an int presence flag followed by the object's own fields.
     */
    public static class _Parcel {

         private static <T> T readTypedObject(
                Parcel parcel, android.os.Parcelable.Creator<T> c) {
            return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
        }

         /**
          * For example, a null entry writes a single int 0, while a present entry writes 1 and
          * then its writeToParcel output; readTypedObject mirrors this.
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
     * This method is how Client's submit UserPerceivedFatalsMetricEntry's to the UserPerceivedFatals service.
     * If a callback instance is given, the caller will be notified through said callback when the
     * processing is completed.
     *
     * @param requestId  A client supplied ID number -- optional if no callback instance is provided
     * @param receiver An IEntryProcessedCallback instance, which will be provided by the client.
     * @param entry      The metric entry.
     */
    public void submitEntry(int requestId, IEntryProcessedCallback receiver, UserPerceivedFatalsMetricEntry entry) throws RemoteException;

    /**
     * Sets the owner components (domain names) for the given interaction ID.
     */
    public void setInteractionIdOwnerComponent(String interactionId, List<String> domainNames) throws RemoteException;

    /**
     * Returns the version of this interface implemented by the server.
     *
     * @return  the version reported by the server
     */
    public int getServerVersion() throws RemoteException;
}
