package amazon.speech.simclient.event;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The speech service's side of {@link EventClient}. The call is one-way: the result comes back
 * only through the callback passed in.
 */
public interface ISimClientEventServer extends IInterface {

    String DESCRIPTOR = "amazon.speech.simclient.event.ISimClientEventServer";

    /**
     * Sends an event with the given metadata and JSON payload to the voice service.
     */
    void sendEvent(EventMetadata metadata,
            String payload,
            IEventCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISimClientEventServer {
        /**
         * These codes must match between Stub and Proxy on both sides of the process boundary.
         */
        static final int TRANSACTION_sendEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it lives in this process.
         * Otherwise it wraps the binder in a Proxy.
         */
        public static ISimClientEventServer asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ISimClientEventServer) {
                return (ISimClientEventServer) iInterface;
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
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendEvent: {
                    // Read in the order the Proxy writes.
                    final EventMetadata metadata = data.readTypedObject(EventMetadata.CREATOR);
                    final String payload = data.readString();
                    final IEventCallback callback = IEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendEvent(metadata, payload, callback);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements ISimClientEventServer {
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
            public void sendEvent(final EventMetadata metadata,
                    final String payload,
                    final IEventCallback callback) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(metadata, 0);
                    _data.writeString(payload);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_sendEvent, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
