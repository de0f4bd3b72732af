/*
 * Defines the binder contract for a time-sequence service. On the client side a Proxy writes each
 * call into a Parcel, starting with the interface token, and sends it one-way. On the service side
 * the Stub checks that token, reads the arguments back in the same order and calls its own
 * implementation of the two methods. asInterface chooses between the local Stub and a Proxy. Both
 * transactions use FLAG_ONEWAY and a null reply, so callers never wait and receive no result from
 * the service; an outcome reaches a client only through the callback.
 */
package com.amazon.timesequencebuilder.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The time-sequence service. Both calls are one-way.
 */
public interface ITimeSequenceBuilderServer extends IInterface {

    /**
     * The token written at the head of every call Parcel and checked by enforceInterface in
     * onTransact; both processes must use the same string, or the Stub throws instead of
     * dispatching.
     */
    String DESCRIPTOR = "com.amazon.timesequencebuilder.api.ITimeSequenceBuilderServer";

    /**
     * Stores the entry; {@code callback}, if any, is told how it went.
     *
     * @param version the version of this protocol that the client speaks
     */
    void submitEntry(int version, IEntryProcessedCallback callback, TimeSequenceEntry entry)
            throws RemoteException;

    /**
     * Records that the two segment IDs belong to one time sequence.
     */
    void createSegmentIdAssociation(String fromSegmentId, String toSegmentId)
            throws RemoteException;

    abstract class Stub extends Binder implements ITimeSequenceBuilderServer {
        /**
         * Both sides decode these codes by value, so changing one breaks older peers; submitEntry
         * is FIRST_CALL_TRANSACTION + 0, createSegmentIdAssociation the next code.
         */
        static final int TRANSACTION_submitEntry = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_createSegmentIdAssociation = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it in the
            // same process, which is how asInterface avoids a Proxy there.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder from this process gives the Stub itself so calls stay
         * plain Java calls without parceling, and any other binder is wrapped in a Proxy.
         */
        public static ITimeSequenceBuilderServer asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ITimeSequenceBuilderServer) {
                return (ITimeSequenceBuilderServer) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply,
                final int flags) throws RemoteException {
            // Only application call codes carry a token; system codes such as
            // INTERFACE_TRANSACTION are sent without one, so checking them would fail.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers an interface query with the descriptor so a remote side can tell which
                // contract this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_submitEntry: {
                    // Read in the order the Proxy writes.
                    final int version = data.readInt();
                    // A client that passed no callback sends a null binder, so asInterface yields
                    // null here and the implementation must accept a null callback.
                    final IEntryProcessedCallback callback =
                            IEntryProcessedCallback.Stub.asInterface(data.readStrongBinder());
                    this.submitEntry(version, callback, data.readTypedObject(TimeSequenceEntry.CREATOR));
                    return true;
                }
                case TRANSACTION_createSegmentIdAssociation: {
                    final String fromSegmentId = data.readString();
                    this.createSegmentIdAssociation(fromSegmentId, data.readString());
                    return true;
                }
                default:
                    // Codes not listed here, including other system codes, go to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ITimeSequenceBuilderServer {
            private final IBinder mRemote;

            public Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void submitEntry(final int version, final IEntryProcessedCallback callback,
                    final TimeSequenceEntry entry) throws RemoteException {
                // The Parcel comes from a shared pool and is recycled in finally, so it is
                // returned even when transact throws.
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(version);
                    _data.writeStrongInterface(callback);
                    _data.writeTypedObject(entry, 0);
                    // With a null reply and FLAG_ONEWAY this returns once the call is queued, so
                    // exceptions inside the service are not reported back.
                    mRemote.transact(TRANSACTION_submitEntry, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void createSegmentIdAssociation(final String fromSegmentId,
                    final String toSegmentId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fromSegmentId);
                    _data.writeString(toSegmentId);
                    mRemote.transact(TRANSACTION_createSegmentIdAssociation, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
