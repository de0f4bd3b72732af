/*
 * Binder interface through which a client registers and unregisters a settings callback for a
 * named setting. The Proxy flattens each call into a Parcel and sends it one-way. The Parcel holds
 * the token, the name and the callback binder, plus an int flag for registration. The Stub reads
 * the fields back in the same order and calls the implementation. Because the callback travels as
 * a binder, the service receives an object it can call later from its own process.
 */
package amazon.speech.simclient.settings;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The speech service's side of {@link SettingsClient}. Calls are one-way: values come back
 * through the callbacks passed in.
 */
public interface ISimClientSettingsServer extends IInterface {

    /**
     * The Proxy writes this as the interface token and the Stub checks it, so both ends must use
     * exactly this string.
     */
    String DESCRIPTOR = "amazon.speech.simclient.settings.ISimClientSettingsServer";

    /**
     * Tells {@code callback} each time the setting changes, and at once of its current value when
     * {@code sendCurrentValue} is true and the setting has one.
     */
    void registerCallback(String name,
            ISettingsCallback callback,
            boolean sendCurrentValue) throws RemoteException;

    void unregisterCallback(String name, ISettingsCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISimClientSettingsServer {
        /**
         * These codes must match between Stub and Proxy on both sides of the process boundary.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Codes are positional offsets from FIRST_CALL_TRANSACTION, and both ends must agree on
         * them, or an incoming call reaches a different method.
         */
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Attaching the descriptor is what lets asInterface find this object through
            // queryLocalInterface.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it lives in this process.
         * Otherwise it wraps the binder in a Proxy.
         */
        public static ISimClientSettingsServer asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface is non-null only when the binder's object lives in this process;
            // calls then go straight to it with no Parcel.
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ISimClientSettingsServer) {
                return (ISimClientSettingsServer) iInterface;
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
            // Interface tokens are checked only for call codes, because system codes such as
            // INTERFACE_TRANSACTION carry none.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // Read in the order the Proxy writes.
                    final String name = data.readString();
                    // A null binder read here becomes a null callback through asInterface and is
                    // passed on as null.
                    final ISettingsCallback callback = ISettingsCallback.Stub.asInterface(data.readStrongBinder());
                    // The boolean travels as an int: the Proxy writes 1 or 0, and any non-zero
                    // value reads back as true.
                    final boolean sendCurrentValue = data.readInt() != 0;
                    this.registerCallback(name, callback, sendCurrentValue);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    // Read in the order the Proxy writes.
                    final String name = data.readString();
                    final ISettingsCallback callback = ISettingsCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(name, callback);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements ISimClientSettingsServer {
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
            public void registerCallback(final String name,
                    final ISettingsCallback callback,
                    final boolean sendCurrentValue) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // Writes the callback's binder, or null for a null callback, which the Stub
                    // turns back into an interface.
                    _data.writeStrongInterface(callback);
                    _data.writeInt(sendCurrentValue ? 1 : 0);
                    // One-way with no reply parcel, so the method returns before the service
                    // handles the call. A failure inside the service does not surface here as a
                    // RemoteException.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(final String name,
                    final ISettingsCallback callback) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
