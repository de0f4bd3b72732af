/*
 * Carries a window manager's notices to a registered client across processes over Binder: the
 * registration outcome, the unregister outcome, and each window instance being shown or hidden.
 * The sending side wraps the remote binder in Proxy, which writes the interface token and then the
 * arguments into a Parcel. It sends them as a one-way transaction. The receiving side extends
 * Stub, whose onTransact checks the token, reads the arguments back in the same order and calls
 * the matching abstract method. Both sides must agree on DESCRIPTOR, the transaction codes and the
 * argument layout of each call.
 */
package amazon.speech.simclient.display;

import amazon.speech.simclient.display.client.ClientWindowInstance;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The window manager's calls to a registered {@link WindowStatusCallback}. Results are
 * {@link RegistrationFailure} and {@link UnregisterResult} names.
 */
public interface IWindowStatusCallback extends IInterface {

    /**
     * Proxy writes this as the interface token, onTransact enforces it, and asInterface looks up a
     * local object by it, so both ends must use the same string.
     */
    String DESCRIPTOR = "amazon.speech.simclient.display.IWindowStatusCallback";

    void onRegister(List<ClientWindowInstance> instances) throws RemoteException;

    void onRegisterFailure(String failure) throws RemoteException;

    void onUnregister(String result) throws RemoteException;

    void onWindowHide(ClientWindowInstance instance) throws RemoteException;

    void onWindowShow(ClientWindowInstance instance) throws RemoteException;

    abstract class Stub extends Binder implements IWindowStatusCallback {
        /**
         * These codes must match between Stub and Proxy on both sides of the process boundary.
         */
        static final int TRANSACTION_onRegister = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * The codes are offsets 0 to 4 in declaration order; adding a new call at the end leaves
         * the existing codes unchanged.
         */
        static final int TRANSACTION_onRegisterFailure = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onUnregister = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onWindowHide = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onWindowShow = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly within the same process, so no parcel is built.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it lives in this process.
         * Otherwise it wraps the binder in a Proxy.
         */
        public static IWindowStatusCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IWindowStatusCallback) {
                return (IWindowStatusCallback) iInterface;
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
            // Only user call codes carry a token; system codes such as INTERFACE_TRANSACTION do
            // not, so checking them would fail. A token mismatch throws a SecurityException.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a query for this binder's interface name; this is the one case that
                // writes to reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onRegister: {
                    // Pairs with writeTypedList in Proxy; a null list written there is read back
                    // here as null.
                    final List<ClientWindowInstance> instances = data.createTypedArrayList(ClientWindowInstance.CREATOR);
                    // No reply is written because every Proxy call is one-way with a null reply;
                    // returning true marks the code as handled.
                    this.onRegister(instances);
                    return true;
                }
                case TRANSACTION_onRegisterFailure: {
                    final String failure = data.readString();
                    this.onRegisterFailure(failure);
                    return true;
                }
                case TRANSACTION_onUnregister: {
                    final String result = data.readString();
                    this.onUnregister(result);
                    return true;
                }
                case TRANSACTION_onWindowHide: {
                    // Pairs with writeTypedObject, which writes a presence marker first, so a null
                    // instance arrives as null.
                    final ClientWindowInstance instance = data.readTypedObject(ClientWindowInstance.CREATOR);
                    this.onWindowHide(instance);
                    return true;
                }
                case TRANSACTION_onWindowShow: {
                    final ClientWindowInstance instance = data.readTypedObject(ClientWindowInstance.CREATOR);
                    this.onWindowShow(instance);
                    return true;
                }
                default: {
                    // Unknown codes fall to Binder's own handling, which covers its system
                    // transactions and reports any other code as not handled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IWindowStatusCallback {
            /**
             * The other process's binder; every call is marshalled and sent through it.
             */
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
            public void onRegister(final List<ClientWindowInstance> instances) throws RemoteException {
                // The parcel comes from a shared pool, and the finally block returns it even when
                // transact throws.
                final Parcel _data = Parcel.obtain();
                try {
                    // The token must come first, because enforceInterface on the Stub side reads
                    // it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(instances);
                    // With FLAG_ONEWAY, transact returns without waiting for the receiver. Its
                    // outcome never comes back, and a RemoteException here reflects the transport,
                    // such as a dead binder.
                    mRemote.transact(Stub.TRANSACTION_onRegister, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRegisterFailure(final String failure) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null failure name is carried as a null string.
                    _data.writeString(failure);
                    mRemote.transact(Stub.TRANSACTION_onRegisterFailure, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUnregister(final String result) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null result name is carried as a null string.
                    _data.writeString(result);
                    mRemote.transact(Stub.TRANSACTION_onUnregister, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onWindowHide(final ClientWindowInstance instance) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 marks the instance as an argument rather than a return value.
                    _data.writeTypedObject(instance, 0);
                    mRemote.transact(Stub.TRANSACTION_onWindowHide, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onWindowShow(final ClientWindowInstance instance) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as onWindowHide; only the transaction code tells the two notices
                    // apart.
                    _data.writeTypedObject(instance, 0);
                    mRemote.transact(Stub.TRANSACTION_onWindowShow, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
