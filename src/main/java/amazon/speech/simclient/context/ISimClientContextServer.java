package amazon.speech.simclient.context;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The speech service's side of {@link ContextClient}: the device context entries that the
 * service sends with each event. Calls are one-way.
 */
public interface ISimClientContextServer extends IInterface {

    String DESCRIPTOR = "amazon.speech.simclient.context.ISimClientContextServer";

    /**
     * Adds or replaces the entry for the context's namespace, name and instance.
     * {@code isHardUpdate} tells that the payload changed in a way the voice service must hear of.
     */
    void addDeviceContext(DeviceContext deviceContext, boolean isHardUpdate) throws RemoteException;

    /**
     * Removes the entry for the context's namespace, name and instance; without an instance, all
     * entries of the namespace and name.
     */
    void removeDeviceContext(DeviceContext deviceContext) throws RemoteException;

    abstract class Stub extends Binder implements ISimClientContextServer {
        /**
         * These codes must match between Stub and Proxy on both sides of the process boundary.
         */
        static final int TRANSACTION_addDeviceContext = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_removeDeviceContext = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it lives in this process.
         * Otherwise it wraps the binder in a Proxy.
         */
        public static ISimClientContextServer asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ISimClientContextServer) {
                return (ISimClientContextServer) iInterface;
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
                case TRANSACTION_addDeviceContext: {
                    // Read in the order the Proxy writes.
                    final DeviceContext deviceContext = data.readTypedObject(DeviceContext.CREATOR);
                    final boolean isHardUpdate = data.readInt() != 0;
                    this.addDeviceContext(deviceContext, isHardUpdate);
                    return true;
                }
                case TRANSACTION_removeDeviceContext: {
                    final DeviceContext deviceContext = data.readTypedObject(DeviceContext.CREATOR);
                    this.removeDeviceContext(deviceContext);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements ISimClientContextServer {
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
            public void addDeviceContext(final DeviceContext deviceContext,
                    final boolean isHardUpdate) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(deviceContext, 0);
                    _data.writeInt(isHardUpdate ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_addDeviceContext, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void removeDeviceContext(final DeviceContext deviceContext) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(deviceContext, 0);
                    mRemote.transact(Stub.TRANSACTION_removeDeviceContext, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
