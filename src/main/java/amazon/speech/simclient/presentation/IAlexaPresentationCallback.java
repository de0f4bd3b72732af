/*
 * Binder plumbing for a single one-way method that delivers a result name as a string. The Stub
 * receives: it checks the interface token and dispatches by transaction code to onResult. The
 * Proxy sends: it writes the token and the string into a Parcel and transacts one-way, so the
 * sender neither waits nor gets a reply. asInterface chooses between the local object and a Proxy.
 */
package amazon.speech.simclient.presentation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Carries a {@link PresentationCallbackResult} name back to {@link AlexaPresentationClient}.
 */
public interface IAlexaPresentationCallback extends IInterface {

    String DESCRIPTOR = "amazon.speech.simclient.presentation.IAlexaPresentationCallback";

    void onResult(String result) throws RemoteException;

    abstract class Stub extends Binder implements IAlexaPresentationCallback {
        /**
         * These codes must match between Stub and Proxy on both sides of the process boundary.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface in asInterface return this object
            // when it lives in the caller's process, so no Parcel is used.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it lives in this process.
         * Otherwise it wraps the binder in a Proxy.
         */
        public static IAlexaPresentationCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IAlexaPresentationCallback) {
                return (IAlexaPresentationCallback) iInterface;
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
            // Only the call-code range carries an interface token. System codes such as
            // INTERFACE_TRANSACTION have none, and checking them would fail.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // A null string written by the Proxy reads back as null and reaches onResult
                    // unchanged.
                    final String result = data.readString();
                    this.onResult(result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IAlexaPresentationCallback {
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
            public void onResult(final String result) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    // FLAG_ONEWAY with a null reply parcel means the call returns once the data is
                    // queued, and exceptions thrown in the receiver do not come back here.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
