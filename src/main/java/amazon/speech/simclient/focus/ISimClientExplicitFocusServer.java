/*
 * Defines the binder protocol for focus requests. The Proxy turns each call into a parcel and a
 * one-way transaction, and the receiving Stub reads the parcel back and calls its own
 * implementation. Every call carries the interface name first and an int second, and the two
 * system visual focus calls add a callback binder third. Each transact passes FLAG_ONEWAY and no
 * reply parcel, so the caller does not wait, and nothing the receiver does, including throwing,
 * comes back to it.
 */
package amazon.speech.simclient.focus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The speech service's side of {@link ExplicitFocusClient}. Calls are one-way: system visual
 * focus results come back through the callback passed in.
 */
public interface ISimClientExplicitFocusServer extends IInterface {

    /**
     * Written first in every Proxy parcel, checked by enforceInterface in onTransact and used as
     * the key for queryLocalInterface, so both processes must hold the same string.
     */
    String DESCRIPTOR = "amazon.speech.simclient.focus.ISimClientExplicitFocusServer";

    void acquireFocus(String interfaceName, int focusId) throws RemoteException;

    void releaseFocus(String interfaceName, int focusId) throws RemoteException;

    void acquireSystemVisualFocus(String interfaceName,
            int focusType,
            ISystemVisualFocusCallback callback) throws RemoteException;

    void releaseSystemVisualFocus(String interfaceName,
            int focusType,
            ISystemVisualFocusCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISimClientExplicitFocusServer {
        /**
         * These codes must match between Stub and Proxy on both sides of the process boundary.
         */
        static final int TRANSACTION_acquireFocus = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * FIRST_CALL_TRANSACTION is 1, so acquireFocus is code 1 and the codes below are 2, 3 and
         * 4. A new call needs a code not yet used here.
         */
        static final int TRANSACTION_releaseFocus = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_acquireSystemVisualFocus = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_releaseSystemVisualFocus = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Registers this object under DESCRIPTOR so that asInterface in the same process gets it
         * back directly and calls skip parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it lives in this process.
         * Otherwise it wraps the binder in a Proxy.
         */
        public static ISimClientExplicitFocusServer asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Finds an object only when the binder was created in this process under this
            // descriptor. A binder from another process yields null and falls through to the
            // Proxy.
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ISimClientExplicitFocusServer) {
                return (ISimClientExplicitFocusServer) iInterface;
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
            // Only codes from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION are checked against
            // the token the Proxy wrote, and INTERFACE_TRANSACTION lies outside that range. A
            // mismatched token makes enforceInterface throw before any argument is read.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers a descriptor query by writing DESCRIPTOR into the reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_acquireFocus: {
                    // Read in the order the Proxy writes.
                    final String interfaceName = data.readString();
                    final int focusId = data.readInt();
                    this.acquireFocus(interfaceName, focusId);
                    return true;
                }
                case TRANSACTION_releaseFocus: {
                    // Read in the order the Proxy writes.
                    final String interfaceName = data.readString();
                    final int focusId = data.readInt();
                    this.releaseFocus(interfaceName, focusId);
                    return true;
                }
                case TRANSACTION_acquireSystemVisualFocus: {
                    // Read in the order the Proxy writes.
                    final String interfaceName = data.readString();
                    final int focusType = data.readInt();
                    // A null callback written by the Proxy arrives as a null binder, and
                    // asInterface turns that into a null callback. From another process the binder
                    // comes back wrapped in a Proxy that calls onResult over binder.
                    final ISystemVisualFocusCallback callback = ISystemVisualFocusCallback.Stub.asInterface(data.readStrongBinder());
                    this.acquireSystemVisualFocus(interfaceName, focusType, callback);
                    return true;
                }
                case TRANSACTION_releaseSystemVisualFocus: {
                    // Read in the order the Proxy writes.
                    final String interfaceName = data.readString();
                    final int focusType = data.readInt();
                    final ISystemVisualFocusCallback callback = ISystemVisualFocusCallback.Stub.asInterface(data.readStrongBinder());
                    this.releaseSystemVisualFocus(interfaceName, focusType, callback);
                    return true;
                }
                default: {
                    // Codes not handled here go to Binder, which returns false for codes it does
                    // not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Caller-side implementation used when the service is in another process. It holds no
         * state beyond the remote binder.
         */
        public static class Proxy implements ISimClientExplicitFocusServer {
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
            public void acquireFocus(final String interfaceName,
                    final int focusId) throws RemoteException {
                // Parcels come from a pool, and the finally returns this one even when transact
                // throws RemoteException.
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(interfaceName);
                    _data.writeInt(focusId);
                    // With FLAG_ONEWAY and a null reply, transact returns once the data is sent,
                    // without waiting for the Stub to run.
                    mRemote.transact(Stub.TRANSACTION_acquireFocus, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void releaseFocus(final String interfaceName,
                    final int focusId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(interfaceName);
                    _data.writeInt(focusId);
                    mRemote.transact(Stub.TRANSACTION_releaseFocus, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void acquireSystemVisualFocus(final String interfaceName,
                    final int focusType,
                    final ISystemVisualFocusCallback callback) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(interfaceName);
                    _data.writeInt(focusType);
                    // Writes the callback's binder, or null when callback is null, so the Stub can
                    // call back into this process.
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_acquireSystemVisualFocus, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void releaseSystemVisualFocus(final String interfaceName,
                    final int focusType,
                    final ISystemVisualFocusCallback callback) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(interfaceName);
                    _data.writeInt(focusType);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_releaseSystemVisualFocus, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
