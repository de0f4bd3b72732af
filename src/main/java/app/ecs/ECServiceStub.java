/*
 * Server-side dispatcher for the same interface. onTransact maps each transaction code to an
 * IECService method and checks the descriptor before reading any argument; subclasses supply the
 * method bodies. The constructor registers this object as its own local interface, so a caller in
 * the same process gets it back without marshaling. Codes 1 to 6 must match the ones the proxy
 * sends.
 */
package app.ecs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.cv.CvMode;

public abstract class ECServiceStub extends Binder implements IECService {
    public static final int defaultFlags = 0;
    /**
     * Codes start at 1, the first value Binder allows for user calls. Register is 4 and unregister
     * is 5, even though they are declared in the other order.
     */
    static final int TRANSACTION_setTimeoutPolicy = 1;
    static final int TRANSACTION_start = 2;
    static final int TRANSACTION_stop = 3;
    static final int TRANSACTION_unregisterClient = 5;
    static final int TRANSACTION_registerClient = 4;
    static final int TRANSACTION_setCvMode = 6;

    public ECServiceStub() {
        // attachInterface makes queryLocalInterface on this binder return this object when asked
        // for the matching descriptor.
        attachInterface(this, "com.amazon.knight.ecs.IECService");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_setTimeoutPolicy:
                // enforceInterface consumes the token written by writeInterfaceToken and throws
                // SecurityException on a mismatch, so it must run before any argument is read.
                data.enforceInterface("com.amazon.knight.ecs.IECService");
                // The leading int mirrors the proxy's presence flag: 0 yields null, and any other
                // value means a TimeoutPolicy follows for CREATOR to read.
                setTimeoutPolicy(data.readInt() != 0 ? TimeoutPolicy.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            case TRANSACTION_start:
                data.enforceInterface("com.amazon.knight.ecs.IECService");
                start();
                reply.writeNoException();
                return true;
            case TRANSACTION_stop:
                data.enforceInterface("com.amazon.knight.ecs.IECService");
                stop();
                reply.writeNoException();
                return true;
            case TRANSACTION_registerClient:
                data.enforceInterface("com.amazon.knight.ecs.IECService");
                Broadcaster registeredClient = null;
                // queryLocalInterface returns an object only for a binder living in this process,
                // so a client binder from another process leaves the local variable null.
                IBinder registerBinder = data.readStrongBinder();
                if (registerBinder != null) {
                    IInterface registerInterface = registerBinder.queryLocalInterface("com.amazon.knight.ecs.IECClient");
                    if (registerInterface != null && registerInterface instanceof Broadcaster) {
                        registeredClient = (Broadcaster) registerInterface;
                    }
                }
                registerClient();
                // break leads to the shared return true after the switch.
                break;
            case TRANSACTION_unregisterClient:
                data.enforceInterface("com.amazon.knight.ecs.IECService");
                Broadcaster unregisteredClient = null;
                IBinder unregisterBinder = data.readStrongBinder();
                if (unregisterBinder != null) {
                    IInterface unregisterInterface = unregisterBinder.queryLocalInterface("com.amazon.knight.ecs.IECClient");
                    if (unregisterInterface != null && unregisterInterface instanceof Broadcaster) {
                        unregisteredClient = (Broadcaster) unregisterInterface;
                    }
                }
                unregisterClient();
                break;
            case TRANSACTION_setCvMode:
                data.enforceInterface("com.amazon.knight.ecs.IECService");
                CvMode cvMode = null;
                IBinder cvModeBinder = data.readStrongBinder();
                if (cvModeBinder != null) {
                    IInterface cvModeInterface = cvModeBinder.queryLocalInterface("com.amazon.knight.ecs.cv.ICVMode");
                    if (cvModeInterface != null && cvModeInterface instanceof CvMode) {
                        cvMode = (CvMode) cvModeInterface;
                    }
                }
                setCvMode();
                break;
            // INTERFACE_TRANSACTION is the platform's descriptor query; it has no descriptor check
            // and answers with the name string.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.amazon.knight.ecs.IECService");
                return true;
            default:
                // Any other code goes to Binder's own handling of the platform's reserved codes.
                return super.onTransact(code, data, reply, flags);
        }
        return true;
    }
}
