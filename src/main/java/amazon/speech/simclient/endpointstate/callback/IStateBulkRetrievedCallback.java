/*
 * Defines a Binder callback that carries a list of EndpointState objects and a correlation token
 * string. A caller holding an IBinder converts it through Stub.asInterface and gets either the
 * local object or a Proxy. The Proxy writes the descriptor token, the list and the string into a
 * parcel and sends transaction code 1 without a reply parcel. On the receiving side the Stub
 * checks the token, reads the list and string back in the same order, and calls the subclass's
 * onResult.
 */
package amazon.speech.simclient.endpointstate.callback;

import amazon.speech.simclient.endpointstate.model.EndpointState;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback delivering a list of <code>EndpointState</code> results.
 */
public interface IStateBulkRetrievedCallback extends IInterface {

    /**
     * Both sides must use this exact value. The proxy writes it as the interface token, and the
     * stub registers itself under it and checks incoming parcels against it.
     */
    public static final String DESCRIPTOR = "amazon.speech.simclient.endpointstate.callback.IStateBulkRetrievedCallback";

    //region _Parcel

    public static class _Parcel
    {
        /**
         * Reads the int marker that writeTypedObject writes. A nonzero value means the object's
         * fields follow and the creator builds the object; zero means the sender passed null.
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
         * Writes 1 before the object, or only 0 for null, so the reader can tell the two cases
         * apart. n is passed on to writeToParcel as its flags.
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
     * Return the api result by <code>list</code> of <code>EndpointState</code>.
     *
     * @param list Parameter: callback result value set.
     * @param correlationToken Parameter: string accompanying the result.
     * @throws RemoteException Interface Binder interaction failures
     */
    public void onResult(List<EndpointState> list, String correlationToken) throws RemoteException;

    //endregion methods

    //region adapters

    /**
     * Default implementation for <code>IStateBulkRetrievedCallback</code>.
     */
    public static class Default implements IStateBulkRetrievedCallback
    {

        /**
         * Discards the result. asBinder below returns null, so this object has no Binder to hand
         * to another process.
         */
        @Override
        public void onResult(List<EndpointState> list, String correlationToken)
        {
        }
        @Override
        public IBinder asBinder()
        {
            return null;
        }
    }
    /**
     * Inner Binder implementation for <code>IStateBulkRetrievedCallback</code>.
     */
    public abstract static class Stub extends Binder implements IStateBulkRetrievedCallback
    {
        static final int TRANSACTION_onResult = 1;
        /**
         * Registering under DESCRIPTOR lets queryLocalInterface find this object, so asInterface
         * in the same process returns it directly instead of wrapping it in a Proxy.
         */
        public Stub() {
            this.attachInterface(this, IStateBulkRetrievedCallback.DESCRIPTOR);
        }
        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException
        {
            // For codes 1 through 16777215 the parcel must start with the token that
            // Proxy.onResult writes. enforceInterface rejects a parcel whose token differs from
            // DESCRIPTOR.
            if (n >= TRANSACTION_onResult && n <= 16777215) {
                parcel.enforceInterface(IStateBulkRetrievedCallback.DESCRIPTOR);
            }
            // A request with this code is answered by writing the descriptor into the reply
            // parcel, and onResult is not called.
            if (n == 1598968902) {
                parcel2.writeString(IStateBulkRetrievedCallback.DESCRIPTOR);
                return true;
            }
            if (n == TRANSACTION_onResult) {
                // Reads in the order the proxy writes: the typed list first, then the token
                // string. A null list sent by the proxy arrives as null, and an empty list arrives
                // as an empty list.
                this.onResult(parcel.createTypedArrayList(amazon.speech.simclient.endpointstate.model.EndpointState.CREATOR), parcel.readString());
                return true;
            }
            // Any other code goes to Binder's own handling.
            return super.onTransact(n, parcel, parcel2, n2);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /**
         * Returns null for a null binder and the local implementation when the binder lives in
         * this process. Otherwise it returns a new Proxy around the remote binder.
         */
        public static IStateBulkRetrievedCallback asInterface(IBinder iBinder)
        {
            if (iBinder == null) {
                return null;
            }
            final IInterface queryLocalInterface = iBinder.queryLocalInterface(IStateBulkRetrievedCallback.DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof IStateBulkRetrievedCallback) {
                return (IStateBulkRetrievedCallback)queryLocalInterface;
            }
            return new Proxy(iBinder);
        }


        /**
         * Inner Binder proxy implementation for <code>IStateBulkRetrievedCallback</code>.
         */
        public static class Proxy implements IStateBulkRetrievedCallback
        {
            private IBinder mRemote;
            public Proxy(IBinder mRemote) {
                super();
                this.mRemote = mRemote;
            }
            /**
             * Returns the wrapped remote binder, not the proxy itself, so passing it on hands out
             * the original object.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }
            public String getInterfaceDescriptor() {
                return IStateBulkRetrievedCallback.DESCRIPTOR;
            }
            @Override
            public void onResult(List<EndpointState> list, String s) throws RemoteException {
                // The parcel comes from the pool and is returned in the finally block, so it is
                // recycled even when transact throws RemoteException.
                final Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IStateBulkRetrievedCallback.DESCRIPTOR);
                    obtain.writeTypedList(list);
                    obtain.writeString(s);
                    // The reply parcel is null, so nothing is read back and the caller gets no
                    // result from the call.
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
