/*
 * Defines a Binder callback that delivers an EndpointStateIdentifier, its EndpointStatePayload and
 * a correlation token string in one call. Stub.asInterface gives callers either the local
 * implementation or a Proxy over a remote binder. The Proxy packs the interface token, then each
 * object behind a 1-or-0 null marker, then the string, and sends transaction 1 with no reply
 * parcel. The Stub checks the token and unpacks the fields in that same order before calling the
 * subclass's onResult. Changing the field order on one side only would misread every field after
 * the change.
 */
package amazon.speech.simclient.endpointstate.callback;

import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.model.EndpointStatePayload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder callback delivering a retrieved state identifier and its payload.
 */
public interface IStateRetrivedCallback extends IInterface {

    /**
     * Shared by the proxy's interface token, the stub's enforceInterface check and its
     * attachInterface registration, so all three stay consistent only while this value is the same
     * on both sides.
     */
    public static final String DESCRIPTOR = "amazon.speech.simclient.endpointstate.callback.IStateRetrivedCallback";

    //region _Parcel

    public static class _Parcel
    {
        /**
         * Consumes one int marker first. When it is nonzero the creator reads the object's fields;
         * when it is zero no further bytes are consumed and null is returned.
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
         * Writes 1 and then the object, or just 0 for null. The matching reader relies on this
         * marker to skip a missing identifier or payload.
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
     * Return the api result by <code>identifier</code> of <code>EndpointStateIdentifier</code>
     * and <code>payload</code> of <code>EndpointStatePayload</code>.
     *
     * @param identifier Parameter: callback result value.
     * @param payload Parameter: EndpointStatePayload.
     * @param correlationToken Parameter: string accompanying the result.
     * @throws RemoteException Interface Binder interaction failures
     */
    public void onResult(EndpointStateIdentifier identifier, EndpointStatePayload payload, String correlationToken) throws RemoteException;

    //endregion methods

    //region adapters

    /**
     * Default implementation for <code>IStateRetrivedCallback</code>.
     */
    public static class Default implements IStateRetrivedCallback
    {

        /**
         * Ignores all three arguments. asBinder returns null, so this object is not usable across
         * processes.
         */
        @Override
        public void onResult(EndpointStateIdentifier identifier, EndpointStatePayload payload, String correlationToken)
        {
        }
        @Override
        public IBinder asBinder()
        {
            return null;
        }
    }
    /**
     * Inner Binder implementation for <code>IStateRetrivedCallback</code>.
     */
    public abstract static class Stub extends Binder implements IStateRetrivedCallback
    {
        static final int TRANSACTION_onResult = 1;
        public Stub() {
            // Attaching under DESCRIPTOR makes queryLocalInterface return this object, so
            // same-process callers of asInterface skip the Proxy.
            this.attachInterface(this, IStateRetrivedCallback.DESCRIPTOR);
        }
        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException
        {
            // Codes 1 through 16777215 require the descriptor token at the front of the parcel,
            // and a mismatch stops the call before any field is read.
            if (n >= TRANSACTION_onResult && n <= 16777215) {
                parcel.enforceInterface(IStateRetrivedCallback.DESCRIPTOR);
            }
            // For this code the stub only writes its descriptor into the reply and returns.
            if (n == 1598968902) {
                parcel2.writeString(IStateRetrivedCallback.DESCRIPTOR);
                return true;
            }
            if (n == TRANSACTION_onResult) {
                // Reads identifier, payload and string in the order Proxy.onResult writes them.
                // For example, if payload is null the parcel holds token, 1, identifier fields, 0,
                // string, so the identifier is rebuilt, payload becomes null, and the string is
                // read last.
                this.onResult(_Parcel.<EndpointStateIdentifier>readTypedObject(parcel, amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier.CREATOR), _Parcel.<EndpointStatePayload>readTypedObject(parcel, amazon.speech.simclient.endpointstate.model.EndpointStatePayload.CREATOR), parcel.readString());
                return true;
            }
            // Unhandled codes are passed to Binder's default handling.
            return super.onTransact(n, parcel, parcel2, n2);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /**
         * Returns null for a null binder, the local object if one is registered under DESCRIPTOR,
         * and otherwise a new Proxy around the binder.
         */
        public static IStateRetrivedCallback asInterface(IBinder iBinder)
        {
            if (iBinder == null) {
                return null;
            }
            final IInterface queryLocalInterface = iBinder.queryLocalInterface(IStateRetrivedCallback.DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof IStateRetrivedCallback) {
                return (IStateRetrivedCallback)queryLocalInterface;
            }
            return new Proxy(iBinder);
        }


        /**
         * Inner Binder proxy implementation for <code>IStateRetrivedCallback</code>.
         */
        public static class Proxy implements IStateRetrivedCallback
        {
            private IBinder mRemote;
            public Proxy(IBinder mRemote) {
                super();
                this.mRemote = mRemote;
            }
            public IBinder asBinder() {
                // Returns the remote binder that every onResult call is sent through.
                return this.mRemote;
            }
            public String getInterfaceDescriptor() {
                return IStateRetrivedCallback.DESCRIPTOR;
            }
            @Override
            public void onResult(EndpointStateIdentifier identifier, EndpointStatePayload payload, String s) throws RemoteException {
                // The parcel is recycled in finally, so it returns to the pool even when transact
                // throws.
                final Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IStateRetrivedCallback.DESCRIPTOR);
                    _Parcel.writeTypedObject(obtain, identifier, 0);
                    _Parcel.writeTypedObject(obtain, payload, 0);
                    obtain.writeString(s);
                    // Passing null as the reply parcel means no reply data is read and onResult
                    // returns as soon as transact does.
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
