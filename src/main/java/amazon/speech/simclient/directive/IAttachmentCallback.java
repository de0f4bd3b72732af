/*
 * Carries a directive attachment back across a process boundary through Binder. A holder of an
 * IBinder gets an IAttachmentCallback from Stub.asInterface: the local object when it lives in the
 * same process, otherwise a Proxy. Each Proxy method writes the interface token and one argument
 * into a Parcel and sends a one-way transaction. The receiving Stub's onTransact checks the token,
 * reads the argument back in the same form and calls the matching method on itself. The three
 * transaction codes are the only link between the two sides, so their order must stay the same on
 * both.
 */
package amazon.speech.simclient.directive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Receives a directive attachment from the directive service: its bytes, a pipe to read them
 * from, or the name of an {@link AttachmentError}. All calls are one-way.
 */
public interface IAttachmentCallback extends IInterface {

    /**
     * Each Proxy call writes this as the interface token, and Stub.onTransact checks it;
     * queryLocalInterface also matches on it, so both processes must use the identical string.
     */
    String DESCRIPTOR = "amazon.speech.simclient.directive.IAttachmentCallback";

    void onAttachmentBytes(byte[] rawAttachmentBytes) throws RemoteException;

    void onAttachmentPipe(ParcelFileDescriptor pfd) throws RemoteException;

    void onError(String errorCode) throws RemoteException;

    /**
     * The receiving side subclasses this and implements the three methods; onTransact is what
     * turns an incoming transaction into one of those calls.
     */
    abstract class Stub extends Binder implements IAttachmentCallback {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order; if the two sides
         * disagreed on the order, an error call could be dispatched to onAttachmentPipe, for
         * example.
         */
        static final int TRANSACTION_onAttachmentBytes = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onAttachmentPipe = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process answers queryLocalInterface with the Stub itself, so calls
         * skip parceling entirely; a remote binder answers null and is wrapped in a Proxy.
         */
        public static IAttachmentCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IAttachmentCallback) {
                return (IAttachmentCallback) iInterface;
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
            // Only app-defined codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one, so checking them would fail.
            // enforceInterface throws SecurityException when the token is not DESCRIPTOR.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAttachmentBytes: {
                    // createByteArray reads back the length and bytes that writeByteArray put
                    // down; a null array sent by the Proxy arrives as null.
                    this.onAttachmentBytes(data.createByteArray());
                    return true;
                }
                case TRANSACTION_onAttachmentPipe: {
                    // readTypedObject first reads a presence flag: 0 gives null, otherwise
                    // ParcelFileDescriptor.CREATOR rebuilds the descriptor carried in the parcel.
                    this.onAttachmentPipe(data.readTypedObject(ParcelFileDescriptor.CREATOR));
                    return true;
                }
                case TRANSACTION_onError: {
                    this.onError(data.readString());
                    return true;
                }
                default: {
                    // Binder handles its own system codes here and returns false for any code it
                    // does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Lives in the caller's process; mRemote is the binder of the callback object in the other
         * process.
         */
        public static class Proxy implements IAttachmentCallback {
            private final IBinder mRemote;

            public Proxy(final IBinder remote) {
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
            public void onAttachmentBytes(final byte[] rawAttachmentBytes) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(rawAttachmentBytes);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply parcel is needed and nothing the receiver throws comes back here.
                    mRemote.transact(Stub.TRANSACTION_onAttachmentBytes, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws RemoteException; the parcel must not be used afterwards.
                    _data.recycle();
                }
            }

            @Override
            public void onAttachmentPipe(final ParcelFileDescriptor pfd) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With flags 0 writing does not close the descriptor, so the caller still owns
                    // its own copy and must close it.
                    _data.writeTypedObject(pfd, 0);
                    mRemote.transact(Stub.TRANSACTION_onAttachmentPipe, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(final String errorCode) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as plain text, so the receiver maps it back to an error itself; a null
                    // code arrives as null.
                    _data.writeString(errorCode);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
