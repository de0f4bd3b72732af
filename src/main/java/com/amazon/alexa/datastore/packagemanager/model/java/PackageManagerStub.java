/*
 * Server-side Binder base that decodes incoming transactions and forwards each one to the matching
 * PackageManager2 method, which a concrete subclass implements. The constructor registers this
 * object under the interface descriptor so that local lookups find it. onTransact then checks that
 * descriptor, reads the arguments in the exact order the caller wrote them, and writes a reply for
 * some codes. Callback binders are wrapped through each callback's stub asInterface, so most
 * results travel back through callback objects.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PackageManagerStub extends Binder implements PackageManager2 {
    /**
     * Interface token checked for every call code and returned for interface queries; callers must
     * write this same string.
     */
    private static final String DESCRIPTOR = "com.amazon.alexa.datastore.packagemanager.model.java.IPackageManager";
    public static final int DEFAULT_VALUE = 0;

    public PackageManagerStub() {
        // Registering the descriptor lets queryLocalInterface hand this object straight to callers
        // in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        ParcelValue packageFile;
        // Codes 1 to 16777215 are Binder's user call range (FIRST_CALL_TRANSACTION to
        // LAST_CALL_TRANSACTION). For these codes the caller's token must equal DESCRIPTOR,
        // otherwise enforceInterface throws.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface(DESCRIPTOR);
        }
        // 1598968902 is IBinder.INTERFACE_TRANSACTION, which is answered by writing the
        // descriptor.
        if (code != 1598968902) {
            IInterface iInterface = null;
            switch (code) {
                case 1:
                    // The leading string is read and discarded so that the binder written after it
                    // can be read.
                    data.readString();
                    IBinder readStrongBinder = data.readStrongBinder();
                    if (readStrongBinder != null) {
                        IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.amazon.alexa.datastore.packagemanager.model.java.IConnectionCallback");
                        if (queryLocalInterface != null && (queryLocalInterface instanceof IBaseCallback)) {
                            iInterface = (IBaseCallback) queryLocalInterface;
                        }
                    }
                    connect();
                    reply.writeNoException();
                    return true;
                case 2:
                    uninstall(data.readString());
                    reply.writeNoException();
                    return true;
                case 3:
                    // Arguments arrive as package name, resource name, path, client id, then the
                    // callback binder; the result is delivered through the callback.
                    getResource(data.readString(), data.readString(), data.readString(), data.readString(), GetResourceCallbackStub.asInterface(data.readStrongBinder()));
                    return true;
                case 4:
                    getState(data.readString(), data.readString(), GetStateCallbackStub.asInterface(data.readStrongBinder()));
                    return true;
                case 5:
                    // After the no-exception marker, the reply carries the subscription id that
                    // subscribe returned.
                    int subscriptionId = subscribe(data.readString(), data.readString(), StateListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(subscriptionId);
                    return true;
                case 6:
                    // Reads the client id, then the int subscription id, then the callback binder,
                    // in that order.
                    unsubscribe(data.readString(), data.readInt(), UnsubscribeResultCallbackStub.asInterface(data.readStrongBinder()));
                    return true;
                case 7:
                    attachClient(data.readStrongBinder(), data.readString());
                    reply.writeNoException();
                    return true;
                case 8:
                    // These two strings are passed on as the packageUri and clientId parameters,
                    // in that order.
                    String packageId = data.readString();
                    String packageType = data.readString();
                    // A nonzero int means a ParcelValue follows; zero makes the viewport map null
                    // and skips straight to the boolean.
                    if (data.readInt() != 0) {
                        packageFile = ParcelValue.CREATOR.createFromParcel(data);
                    } else {
                        packageFile = null;
                    }
                    // The next int, where nonzero means true, becomes shouldMatchCurrentSkill; it
                    // must be read after the optional ParcelValue to stay aligned with the writer.
                    getApplicablePresentationDefinitionsFromParcel(packageId, packageType, packageFile, data.readInt() != 0, GetApplicablePresentationDefinitionsCallbackStub.asInterface(data.readStrongBinder()));
                    return true;
                case 9:
                    // Same request as code 8, but the viewport arrives as a JSON string instead of
                    // a ParcelValue.
                    getApplicablePresentationDefinitions(data.readString(), data.readString(), data.readString(), data.readInt() != 0, GetApplicablePresentationDefinitionsCallbackStub.asInterface(data.readStrongBinder()));
                    return true;
                default:
                    // Any other code falls through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        } else {
            reply.writeString(DESCRIPTOR);
            return true;
        }
    }
}
