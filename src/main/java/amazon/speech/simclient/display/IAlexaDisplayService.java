/*
 * Carries a display client's window requests to the window manager's process, and two queries
 * back. Stub.asInterface gives the client a Proxy, or the service object itself when both share a
 * process. Each Proxy method writes the interface token, its own arguments, then the callback
 * binder and finally the client's token, and sends them under its own transaction code. The
 * service subclasses Stub, and onTransact reads the arguments back in that order before calling
 * its own method. Nine calls are one-way and report back only through their callback;
 * getPartialWindowId and shouldDisplayPartialWindow block the caller and return their value in the
 * reply parcel.
 */
package amazon.speech.simclient.display;

import amazon.speech.simclient.display.alexadisplaywindow.WindowInstance;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The window manager's side of {@link AlexaDisplayClient}. Each call carries the client's binder
 * token; window requests are one-way and answer through their update callback.
 */
public interface IAlexaDisplayService extends IInterface {

    /**
     * Written as the token on every call and checked by onTransact; queryLocalInterface also
     * matches on it, so both processes must use the identical string.
     */
    String DESCRIPTOR = "amazon.speech.simclient.display.IAlexaDisplayService";

    /**
     * Pairs with unregisterWindowStatusCallback, which sends the same two arguments in the same
     * order.
     */
    void registerWindowStatusCallback(IWindowStatusCallback callback,
            IBinder token) throws RemoteException;

    void unregisterWindowStatusCallback(IWindowStatusCallback callback,
            IBinder token) throws RemoteException;

    /**
     * The window instance is a {@link WindowInstance} bundle.
     */
    void windowInstancePut(Bundle windowInstance,
            IAlexaWindowInstanceUpdateCallback callback,
            IBinder token) throws RemoteException;

    void windowInstanceShow(String windowId,
            String intentNamespace,
            IAlexaWindowInstanceUpdateCallback callback,
            IBinder token) throws RemoteException;

    void windowInstanceHide(String windowId,
            IAlexaWindowInstanceUpdateCallback callback,
            IBinder token) throws RemoteException;

    void windowInstanceRemove(String windowId,
            IAlexaWindowInstanceUpdateCallback callback,
            IBinder token) throws RemoteException;

    void windowInstanceRegisterInteraction(String windowId,
            IAlexaWindowInstanceUpdateCallback callback,
            IBinder token) throws RemoteException;

    void focusedInstanceIdRemove(String windowId,
            IAlexaWindowInstanceUpdateCallback callback,
            IBinder token) throws RemoteException;

    /**
     * Unlike the window changes, the answer arrives on an IWindowInstanceInfoCallback rather than
     * on the update callback.
     */
    void getWindowInstanceInfo(String windowId,
            IWindowInstanceInfoCallback callback,
            IBinder token) throws RemoteException;

    /**
     * A blocking call: the caller waits for the reply, and the result can be null because
     * readString returns null for a null string written by the service.
     */
    String getPartialWindowId() throws RemoteException;

    /**
     * A blocking call whose answer travels as an int, 1 for true and 0 for false.
     */
    boolean shouldDisplayPartialWindow() throws RemoteException;

    /**
     * The window manager subclasses this and implements all eleven methods; onTransact maps each
     * transaction code to one of them.
     */
    abstract class Stub extends Binder implements IAlexaDisplayService {
        /**
         * These codes must match between Stub and Proxy on both sides of the process boundary.
         */
        static final int TRANSACTION_registerWindowStatusCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Codes follow declaration order from +0 to +10; inserting one in the middle would shift
         * every later code and misroute calls unless Stub and Proxy change together.
         */
        static final int TRANSACTION_unregisterWindowStatusCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_windowInstancePut = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_windowInstanceShow = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_windowInstanceHide = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_windowInstanceRemove = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_windowInstanceRegisterInteraction = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_focusedInstanceIdRemove = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getWindowInstanceInfo = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getPartialWindowId = (IBinder.FIRST_CALL_TRANSACTION + 9);
        /**
         * The two blocking queries hold the last two codes, +9 and +10.
         */
        static final int TRANSACTION_shouldDisplayPartialWindow = (IBinder.FIRST_CALL_TRANSACTION + 10);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it lives in this process.
         * Otherwise it wraps the binder in a Proxy.
         */
        public static IAlexaDisplayService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds the Stub only when it was attached in this process under
            // the same DESCRIPTOR; calls then go straight to it without parceling.
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IAlexaDisplayService) {
                return (IAlexaDisplayService) iInterface;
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
            // System codes such as INTERFACE_TRANSACTION arrive without a token, so only
            // app-defined codes are checked; a wrong token makes enforceInterface throw
            // SecurityException.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerWindowStatusCallback: {
                    // Read in the order the Proxy writes.
                    final IWindowStatusCallback callback = IWindowStatusCallback.Stub.asInterface(data.readStrongBinder());
                    // The token stays a raw IBinder; only callbacks are rewrapped as interfaces,
                    // and it is read last because the Proxy writes it last.
                    final IBinder token = data.readStrongBinder();
                    this.registerWindowStatusCallback(callback, token);
                    return true;
                }
                case TRANSACTION_unregisterWindowStatusCallback: {
                    // Read in the order the Proxy writes.
                    final IWindowStatusCallback callback = IWindowStatusCallback.Stub.asInterface(data.readStrongBinder());
                    final IBinder token = data.readStrongBinder();
                    this.unregisterWindowStatusCallback(callback, token);
                    return true;
                }
                case TRANSACTION_windowInstancePut: {
                    // Read in the order the Proxy writes.
                    final Bundle windowInstance = data.readTypedObject(Bundle.CREATOR);
                    // The window instance Bundle is passed on as is; decoding it as a
                    // WindowInstance is left to windowInstancePut.
                    final IAlexaWindowInstanceUpdateCallback callback = IAlexaWindowInstanceUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    final IBinder token = data.readStrongBinder();
                    this.windowInstancePut(windowInstance, callback, token);
                    return true;
                }
                case TRANSACTION_windowInstanceShow: {
                    // Read in the order the Proxy writes.
                    final String windowId = data.readString();
                    // windowId and then intentNamespace are two strings of the same type, so
                    // swapping the reads would compile and silently mix them up.
                    final String intentNamespace = data.readString();
                    final IAlexaWindowInstanceUpdateCallback callback = IAlexaWindowInstanceUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    final IBinder token = data.readStrongBinder();
                    this.windowInstanceShow(windowId, intentNamespace, callback, token);
                    return true;
                }
                case TRANSACTION_windowInstanceHide: {
                    // Read in the order the Proxy writes.
                    final String windowId = data.readString();
                    final IAlexaWindowInstanceUpdateCallback callback = IAlexaWindowInstanceUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    final IBinder token = data.readStrongBinder();
                    this.windowInstanceHide(windowId, callback, token);
                    return true;
                }
                case TRANSACTION_windowInstanceRemove: {
                    // Read in the order the Proxy writes.
                    final String windowId = data.readString();
                    final IAlexaWindowInstanceUpdateCallback callback = IAlexaWindowInstanceUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    final IBinder token = data.readStrongBinder();
                    this.windowInstanceRemove(windowId, callback, token);
                    return true;
                }
                case TRANSACTION_windowInstanceRegisterInteraction: {
                    // Read in the order the Proxy writes.
                    final String windowId = data.readString();
                    final IAlexaWindowInstanceUpdateCallback callback = IAlexaWindowInstanceUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    final IBinder token = data.readStrongBinder();
                    this.windowInstanceRegisterInteraction(windowId, callback, token);
                    return true;
                }
                case TRANSACTION_focusedInstanceIdRemove: {
                    // Read in the order the Proxy writes.
                    final String windowId = data.readString();
                    final IAlexaWindowInstanceUpdateCallback callback = IAlexaWindowInstanceUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    final IBinder token = data.readStrongBinder();
                    this.focusedInstanceIdRemove(windowId, callback, token);
                    return true;
                }
                case TRANSACTION_getWindowInstanceInfo: {
                    // Read in the order the Proxy writes.
                    final String windowId = data.readString();
                    // Rewrapped as IWindowInstanceInfoCallback, not as the update callback that
                    // the other window calls use.
                    final IWindowInstanceInfoCallback callback = IWindowInstanceInfoCallback.Stub.asInterface(data.readStrongBinder());
                    final IBinder token = data.readStrongBinder();
                    this.getWindowInstanceInfo(windowId, callback, token);
                    return true;
                }
                case TRANSACTION_getPartialWindowId: {
                    final String result = this.getPartialWindowId();
                    // The no-exception header comes first because the Proxy calls readException
                    // before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_shouldDisplayPartialWindow: {
                    final boolean result = this.shouldDisplayPartialWindow();
                    reply.writeNoException();
                    // A boolean travels as an int here: 1 for true, 0 for false.
                    reply.writeInt(result ? 1 : 0);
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
         * Runs in the client's process; for the nine one-way calls a normal return only means the
         * transaction was sent, while a RemoteException means it could not be delivered.
         */
        public static class Proxy implements IAlexaDisplayService {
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
            public void registerWindowStatusCallback(final IWindowStatusCallback callback,
                    final IBinder token) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongInterface writes the callback's binder, or a null binder when
                    // callback is null.
                    _data.writeStrongInterface(callback);
                    // The token goes last in every window call, so the Stub reads it after the
                    // callback.
                    _data.writeStrongBinder(token);
                    // FLAG_ONEWAY means no reply parcel and no waiting; anything the window
                    // manager throws never reaches this caller.
                    mRemote.transact(Stub.TRANSACTION_registerWindowStatusCallback, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the parcel goes back to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void unregisterWindowStatusCallback(final IWindowStatusCallback callback,
                    final IBinder token) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    _data.writeStrongBinder(token);
                    mRemote.transact(Stub.TRANSACTION_unregisterWindowStatusCallback, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void windowInstancePut(final Bundle windowInstance,
                    final IAlexaWindowInstanceUpdateCallback callback,
                    final IBinder token) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 write the Bundle as an argument; a null Bundle is sent as a 0 flag
                    // and arrives as null.
                    _data.writeTypedObject(windowInstance, 0);
                    _data.writeStrongInterface(callback);
                    _data.writeStrongBinder(token);
                    mRemote.transact(Stub.TRANSACTION_windowInstancePut, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void windowInstanceShow(final String windowId,
                    final String intentNamespace,
                    final IAlexaWindowInstanceUpdateCallback callback,
                    final IBinder token) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(windowId);
                    // Written right after windowId to match the Stub's read order.
                    _data.writeString(intentNamespace);
                    _data.writeStrongInterface(callback);
                    _data.writeStrongBinder(token);
                    mRemote.transact(Stub.TRANSACTION_windowInstanceShow, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void windowInstanceHide(final String windowId,
                    final IAlexaWindowInstanceUpdateCallback callback,
                    final IBinder token) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(windowId);
                    _data.writeStrongInterface(callback);
                    _data.writeStrongBinder(token);
                    mRemote.transact(Stub.TRANSACTION_windowInstanceHide, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void windowInstanceRemove(final String windowId,
                    final IAlexaWindowInstanceUpdateCallback callback,
                    final IBinder token) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(windowId);
                    _data.writeStrongInterface(callback);
                    _data.writeStrongBinder(token);
                    mRemote.transact(Stub.TRANSACTION_windowInstanceRemove, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void windowInstanceRegisterInteraction(final String windowId,
                    final IAlexaWindowInstanceUpdateCallback callback,
                    final IBinder token) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(windowId);
                    _data.writeStrongInterface(callback);
                    _data.writeStrongBinder(token);
                    mRemote.transact(Stub.TRANSACTION_windowInstanceRegisterInteraction, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void focusedInstanceIdRemove(final String windowId,
                    final IAlexaWindowInstanceUpdateCallback callback,
                    final IBinder token) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(windowId);
                    _data.writeStrongInterface(callback);
                    _data.writeStrongBinder(token);
                    mRemote.transact(Stub.TRANSACTION_focusedInstanceIdRemove, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getWindowInstanceInfo(final String windowId,
                    final IWindowInstanceInfoCallback callback,
                    final IBinder token) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(windowId);
                    _data.writeStrongInterface(callback);
                    _data.writeStrongBinder(token);
                    // Also one-way: the information comes back later through callback, not as a
                    // return value.
                    mRemote.transact(Stub.TRANSACTION_getWindowInstanceInfo, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public String getPartialWindowId() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this two-way: transact blocks the calling thread until the
                    // window manager has written _reply.
                    mRemote.transact(Stub.TRANSACTION_getPartialWindowId, _data, _reply, 0);
                    // Rethrows an exception that the window manager reported in place of a result,
                    // before any value is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean shouldDisplayPartialWindow() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_shouldDisplayPartialWindow, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int reads as true, which covers the 1 or 0 that the Stub
                    // writes.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
