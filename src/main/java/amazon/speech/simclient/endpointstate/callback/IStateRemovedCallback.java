/*
 * Defines a Binder callback that reports one EndpointStateIdentifier together with a correlation
 * token string. Stub.asInterface turns an IBinder into either the in-process implementation or a
 * Proxy. Proxy.onResult marshals the token, the identifier (with a null marker) and the string,
 * then sends transaction 1 with no reply parcel. Stub.onTransact verifies the token, unmarshals
 * the same fields in the same order, and hands them to the subclass's onResult.
 */
package amazon.speech.simclient.endpointstate.callback;

import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder callback delivering the <code>EndpointStateIdentifier</code> of a removed state.
 */
public interface IStateRemovedCallback extends IInterface {

    /**
     * The proxy writes this value as the interface token, and the stub both attaches itself under
     * it and enforces it, so the two must match exactly.
     */
    public static final String DESCRIPTOR = "amazon.speech.simclient.endpointstate.callback.IStateRemovedCallback";

    //region _Parcel

    public static class _Parcel
    {
        /**
         * Mirrors writeTypedObject. For example, a parcel holding 0 yields null without touching
         * the creator, while a parcel holding 1 followed by identifier fields yields a new object
         * from the creator.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c)
        {
            if (parcel.readInt() != 0)
            {
                return c.createFromParcel(parcel);
            }
            else
            {
                return null;
            }
        }
        /**
         * The leading 1 or 0 records whether an object follows, which lets a null identifier cross
         * the process boundary and come back as null.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T t, int n)
        {
            if (t != null)
            {
                parcel.writeInt(1);
                t.writeToParcel(parcel, n);
            }
            else
            {
                parcel.writeInt(0);
            }
        }
    }
    //endregion

    //region methods

    /**
     * Return the api result by <code>identifier</code> of <code>EndpointStateIdentifier</code>.
     *
     * @param identifier Parameter: callback result value.
     * @param correlationToken Parameter: string accompanying the result.
     * @throws RemoteException Interface Binder interaction failures
     */
    public void onResult(EndpointStateIdentifier identifier, String correlationToken) throws RemoteException;

    //endregion methods

    //region adapters

    /**
     * Default implementation for <code>IStateRemovedCallback</code>.
     */
    public static class Default implements IStateRemovedCallback
    {

        /**
         * Does nothing with the identifier or token. Because asBinder returns null, this object
         * cannot be sent through Binder.
         */
        @Override
        public void onResult(EndpointStateIdentifier identifier, String correlationToken)
        {
        }
        @Override
        public IBinder asBinder()
        {
            return null;
        }
    }
    /**
     * Inner Binder implementation for <code>IStateRemovedCallback</code>.
     */
    public abstract static class Stub extends Binder implements IStateRemovedCallback
    {
        static final int TRANSACTION_onResult = 1;
        public Stub() {
            // After this call queryLocalInterface returns this object for DESCRIPTOR, which is how
            // asInterface recognises a same-process caller.
            this.attachInterface(this, IStateRemovedCallback.DESCRIPTOR);
        }
        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException
        {
            // Transaction codes from 1 to 16777215 must carry the descriptor token first. A parcel
            // carrying any other token is rejected before it is read.
            if (n >= TRANSACTION_onResult && n <= 16777215) {
                parcel.enforceInterface(IStateRemovedCallback.DESCRIPTOR);
            }
            // This code only asks for the descriptor, which is written to the reply parcel.
            if (n == 1598968902) {
                parcel2.writeString(IStateRemovedCallback.DESCRIPTOR);
                return true;
            }
            if (n == Stub.TRANSACTION_onResult) {
                // The read order must match Proxy.onResult: marker and identifier first, then the
                // string. With a null identifier the parcel holds token, 0 and string, so onResult
                // receives null and the string.
                this.onResult(_Parcel.<EndpointStateIdentifier>readTypedObject(parcel, amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier.CREATOR), parcel.readString());
                return true;
            }
            // Codes this stub does not define fall through to Binder.
            return super.onTransact(n, parcel, parcel2, n2);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /**
         * A null binder gives null. A binder that holds a local IStateRemovedCallback is cast and
         * returned. Any other binder is wrapped in a new Proxy.
         */
        public static IStateRemovedCallback asInterface(IBinder iBinder)
        {
            if (iBinder == null) {
                return null;
            }
            final IInterface queryLocalInterface = iBinder.queryLocalInterface(IStateRemovedCallback.DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof IStateRemovedCallback) {
                return (IStateRemovedCallback)queryLocalInterface;
            }
            return new Proxy(iBinder);
        }


        /**
         * Inner Binder proxy implementation for <code>IStateRemovedCallback</code>.
         */
        public static class Proxy implements IStateRemovedCallback
        {
            private IBinder mRemote;
            public Proxy(IBinder mRemote) {
                super();
                this.mRemote = mRemote;
            }
            public IBinder asBinder() {
                // Gives back the remote binder this proxy was built with.
                return this.mRemote;
            }
            public String getInterfaceDescriptor() {
                return IStateRemovedCallback.DESCRIPTOR;
            }
            @Override
            public void onResult(EndpointStateIdentifier identifier, String s) throws RemoteException {
                // The parcel is obtained from the pool and recycled in finally, whether or not
                // transact succeeds.
                final Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IStateRemovedCallback.DESCRIPTOR);
                    // Flag 0 is passed to the identifier's writeToParcel.
                    _Parcel.writeTypedObject(obtain, identifier, 0);
                    obtain.writeString(s);
                    // No reply parcel is supplied, so the call returns nothing to the sender.
                    this.mRemote.transact(Stub.TRANSACTION_onResult, obtain, (Parcel)null, 1);
                }
                finally {
                    obtain.recycle();
                }
            }

        }
    }
    //endregion adapters
}
