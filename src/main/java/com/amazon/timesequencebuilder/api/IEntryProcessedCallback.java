/*
 * Carries one-way binder calls that report how the time-sequence service processed a submitted
 * entry. asInterface hands a caller either the local Stub or a Proxy. The Proxy writes the
 * interface token, the two ints and the entry into a parcel. The Stub's onTransact checks the
 * token and reads them back in that order before calling onEventProcessed.
 */
package com.amazon.timesequencebuilder.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told, one-way, how the time-sequence service handled an entry passed to
 * {@link ITimeSequenceBuilderServer#submitEntry}: the service's version, a response code
 * (see {@link com.amazon.timesequencebuilder.api.utils.StringConverter}) and the entry.
 */
public interface IEntryProcessedCallback extends IInterface {

    /**
     * Written by the Proxy and checked by the Stub for every user transaction, so both sides must
     * use the same string.
     */
    String DESCRIPTOR = "com.amazon.timesequencebuilder.api.IEntryProcessedCallback";

    void onEventProcessed(int responseVersion, int responseCode, TimeSequenceEntry entry)
            throws RemoteException;

    abstract class Stub extends Binder implements IEntryProcessedCallback {
        static final int TRANSACTION_onEventProcessed = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEntryProcessedCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local object is used directly with no parceling; a remote binder is wrapped in a
            // Proxy.
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IEntryProcessedCallback) {
                return (IEntryProcessedCallback) iInterface;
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
            // Only user transaction codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION do not.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onEventProcessed: {
                    // Read in the order the Proxy writes.
                    final int responseVersion = data.readInt();
                    final int responseCode = data.readInt();
                    // readTypedObject reads the presence marker that writeTypedObject wrote, so a
                    // null entry arrives as null.
                    this.onEventProcessed(responseVersion, responseCode,
                            data.readTypedObject(TimeSequenceEntry.CREATOR));
                    return true;
                }
                default:
                    // Unknown codes fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IEntryProcessedCallback {
            private final IBinder mRemote;

            public Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onEventProcessed(final int responseVersion, final int responseCode,
                    final TimeSequenceEntry entry) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(responseVersion);
                    _data.writeInt(responseCode);
                    _data.writeTypedObject(entry, 0);
                    // FLAG_ONEWAY makes transact return without waiting, so no reply parcel is
                    // passed and the receiver's outcome is never seen here.
                    mRemote.transact(TRANSACTION_onEventProcessed, _data, null, FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled even when transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
