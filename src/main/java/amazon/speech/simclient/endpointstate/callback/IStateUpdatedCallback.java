/*
 * Defines a Binder callback that delivers one EndpointState with a correlation token string.
 * Stub.asInterface maps an IBinder to the in-process implementation or to a Proxy. Proxy.onResult
 * writes the interface token, a null marker with the state, and the string, then sends transaction
 * 1 with no reply parcel. Stub.onTransact checks the token, rebuilds the state through
 * EndpointState.CREATOR, reads the string, and calls onResult.
 */
package amazon.speech.simclient.endpointstate.callback;

import amazon.speech.simclient.endpointstate.model.EndpointState;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder callback delivering an updated <code>EndpointState</code>.
 */
public interface IStateUpdatedCallback extends IInterface {

    /**
     * The proxy writes this as the interface token and the stub attaches and enforces it, so any
     * difference between the two sides makes calls fail.
     */
    public static final String DESCRIPTOR = "amazon.speech.simclient.endpointstate.callback.IStateUpdatedCallback";

    //region _Parcel

    public static class _Parcel
    {
        /**
         * Reads the marker int. A nonzero marker means the creator rebuilds the state from the
         * following bytes; zero returns null.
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
         * A null state is sent as a single 0. Otherwise a 1 precedes the state's own fields,
         * written with flags n.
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
     * Return the api result by <code>state</code> of <code>EndpointState</code>.
     *
     * @param state Parameter: callback result value.
     * @param correlationToken Parameter: string accompanying the result.
     * @throws RemoteException Interface Binder interaction failures
     */
    public void onResult(EndpointState state, String correlationToken) throws RemoteException;

    //endregion methods

    //region adapters

    /**
     * Default implementation for <code>IStateUpdatedCallback</code>.
     */
    public static class Default implements IStateUpdatedCallback
    {

        /**
         * Takes no action. Since asBinder returns null, this object cannot be passed to another
         * process.
         */
        @Override
        public void onResult(EndpointState state, String correlationToken)
        {
        }
        @Override
        public IBinder asBinder()
        {
            return null;
        }
    }
    /**
     * Inner Binder implementation for <code>IStateUpdatedCallback</code>.
     */
    public abstract static class Stub extends Binder implements IStateUpdatedCallback
    {
        static final int TRANSACTION_onResult = 1;
        public Stub() {
            // This registration is what lets asInterface find this object through
            // queryLocalInterface and skip the Proxy in the same process.
            this.attachInterface(this, IStateUpdatedCallback.DESCRIPTOR);
        }
        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException
        {
            // Transactions with codes 1 through 16777215 must begin with the descriptor token, and
            // a mismatching parcel is refused before its fields are read.
            if (n >= TRANSACTION_onResult && n <= 16777215) {
                parcel.enforceInterface(IStateUpdatedCallback.DESCRIPTOR);
            }
            // This code only fetches the descriptor, which is written into the reply parcel.
            if (n == 1598968902) {
                parcel2.writeString(IStateUpdatedCallback.DESCRIPTOR);
                return true;
            }
            if (n == TRANSACTION_onResult) {
                // The order must mirror Proxy.onResult: marker and state, then string. With a null
                // state the parcel is token, 0, string, so onResult receives null and the string.
                this.onResult(_Parcel.<EndpointState>readTypedObject(parcel, amazon.speech.simclient.endpointstate.model.EndpointState.CREATOR), parcel.readString());
                return true;
            }
            // Any undefined code is delegated to Binder.
            return super.onTransact(n, parcel, parcel2, n2);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /**
         * Null gives null, a local implementation gives itself, and anything else gives a new
         * Proxy over the binder.
         */
        public static IStateUpdatedCallback asInterface(IBinder iBinder)
        {
            if (iBinder == null) {
                return null;
            }
            final IInterface queryLocalInterface = iBinder.queryLocalInterface(IStateUpdatedCallback.DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof IStateUpdatedCallback) {
                return (IStateUpdatedCallback)queryLocalInterface;
            }
            return new Proxy(iBinder);
        }


        /**
         * Inner Binder proxy implementation for <code>IStateUpdatedCallback</code>.
         */
        public static class Proxy implements IStateUpdatedCallback
        {
            private IBinder mRemote;
            public Proxy(IBinder mRemote) {
                super();
                this.mRemote = mRemote;
            }
            public IBinder asBinder() {
                // Returns the remote binder passed to the constructor.
                return this.mRemote;
            }
            public String getInterfaceDescriptor() {
                return IStateUpdatedCallback.DESCRIPTOR;
            }
            @Override
            public void onResult(EndpointState state, String s) throws RemoteException {
                // Recycling in finally returns the parcel to the pool even when transact fails.
                final Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IStateUpdatedCallback.DESCRIPTOR);
                    _Parcel.writeTypedObject(obtain, state, 0);
                    obtain.writeString(s);
                    // No reply parcel is given, so nothing comes back from the receiving side.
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
