/*
 * Defines a Binder callback that returns the result of adding a state setting as a Bundle, plus a
 * correlation token string. Stub.asInterface resolves an IBinder to the local implementation or a
 * Proxy. The Proxy writes the interface token, a null marker and the Bundle, then the string, and
 * issues transaction 1 with no reply parcel. The Stub validates the token, reads the Bundle
 * through Bundle.CREATOR and the string in the same order, and forwards both to onResult.
 */
package amazon.speech.simclient.endpointstate.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder callback delivering the result of adding a state setting as a <code>Bundle</code>.
 */
public interface IStateSettingAddedCallback extends IInterface {

    /**
     * Must match on both ends, because the proxy sends it as the interface token and the stub
     * registers and enforces it.
     */
    public static final String DESCRIPTOR = "amazon.speech.simclient.endpointstate.callback.IStateSettingAddedCallback";

    //region _Parcel

    public static class _Parcel
    {
        /**
         * A zero marker yields null without reading further; any nonzero marker makes the creator
         * read the object that follows.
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
         * The 1 or 0 marker lets a null Bundle be sent and read back as null; n becomes the flags
         * for writeToParcel.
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
     * Return the api result by <code>bundle</code> of <code>Bundle</code>.
     *
     * @param bundle Parameter: callback result value.
     * @param correlationToken Parameter: string accompanying the result.
     * @throws RemoteException Interface Binder interaction failures
     */
    public void onResult(Bundle bundle, String correlationToken) throws RemoteException;

    //endregion methods

    //region adapters

    /**
     * Default implementation for <code>IStateSettingAddedCallback</code>.
     */
    public static class Default implements IStateSettingAddedCallback
    {

        /**
         * Drops the result. With asBinder returning null, this object cannot be transferred over
         * Binder.
         */
        @Override
        public void onResult(Bundle bundle, String correlationToken)
        {
        }
        @Override
        public IBinder asBinder()
        {
            return null;
        }
    }
    /**
     * Inner Binder implementation for <code>IStateSettingAddedCallback</code>.
     */
    public abstract static class Stub extends Binder implements IStateSettingAddedCallback
    {
        static final int TRANSACTION_onResult = 1;
        public Stub() {
            // Once this object is attached, queryLocalInterface finds it under DESCRIPTOR, so
            // asInterface hands same-process callers this object rather than a Proxy.
            this.attachInterface(this, IStateSettingAddedCallback.DESCRIPTOR);
        }
        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException
        {
            // For codes 1 to 16777215 the parcel must open with the descriptor token, otherwise it
            // is rejected before any reading.
            if (n >= TRANSACTION_onResult && n <= 16777215) {
                parcel.enforceInterface(IStateSettingAddedCallback.DESCRIPTOR);
            }
            // This code only requests the descriptor, which is written into the reply parcel.
            if (n == 1598968902) {
                parcel2.writeString(IStateSettingAddedCallback.DESCRIPTOR);
                return true;
            }
            if (n == TRANSACTION_onResult) {
                // Reads the marker and Bundle first, then the string, matching Proxy.onResult. A
                // parcel of token, 0, string delivers a null Bundle with the string.
                this.onResult(_Parcel.<Bundle>readTypedObject(parcel, android.os.Bundle.CREATOR), parcel.readString());
                return true;
            }
            // Codes other than the ones above go to Binder.
            return super.onTransact(n, parcel, parcel2, n2);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /**
         * A null binder returns null, a local implementation is returned as is, and a remote
         * binder is wrapped in a new Proxy.
         */
        public static IStateSettingAddedCallback asInterface(IBinder iBinder)
        {
            if (iBinder == null) {
                return null;
            }
            final IInterface queryLocalInterface = iBinder.queryLocalInterface(IStateSettingAddedCallback.DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof IStateSettingAddedCallback) {
                return (IStateSettingAddedCallback)queryLocalInterface;
            }
            return new Proxy(iBinder);
        }


        /**
         * Inner Binder proxy implementation for <code>IStateSettingAddedCallback</code>.
         */
        public static class Proxy implements IStateSettingAddedCallback
        {
            private IBinder mRemote;
            public Proxy(IBinder mRemote) {
                super();
                this.mRemote = mRemote;
            }
            public IBinder asBinder() {
                // Exposes the remote binder that this proxy forwards calls to.
                return this.mRemote;
            }
            public String getInterfaceDescriptor() {
                return IStateSettingAddedCallback.DESCRIPTOR;
            }
            @Override
            public void onResult(Bundle bundle, String s) throws RemoteException {
                // The parcel comes from the pool and goes back in finally, including when transact
                // throws RemoteException.
                final Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IStateSettingAddedCallback.DESCRIPTOR);
                    _Parcel.writeTypedObject(obtain, bundle, 0);
                    obtain.writeString(s);
                    // The null reply parcel means no reply is read, so onResult has nothing to
                    // return.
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
