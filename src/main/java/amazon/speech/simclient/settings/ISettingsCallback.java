/*
 * Defines a one-way Binder callback that carries a SettingsData back to whoever supplied it.
 * Stub.asInterface returns the local object in the same process or wraps a remote binder in a
 * Proxy. Proxy.onResult writes the interface token and a null-flagged SettingsData, then sends
 * them without waiting. Stub.onTransact checks the token, reads the object back and calls the
 * subclass's onResult, while Default ignores results and has no binder.
 */
package amazon.speech.simclient.settings;

public interface ISettingsCallback extends android.os.IInterface {
    java.lang.String DESCRIPTOR = "amazon.speech.simclient.settings.ISettingsCallback";
    public static abstract class Stub extends android.os.Binder implements amazon.speech.simclient.settings.ISettingsCallback {
        /**
         * The only transaction code; Proxy.onResult and the matching onTransact case must use the
         * same value.
         */
        static final int TRANSACTION_onResult = 1;
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an amazon.speech.simclient.settings.ISettingsCallback interface,
         * generating a proxy if needed.
         */
        public static amazon.speech.simclient.settings.ISettingsCallback asInterface(android.os.IBinder obj) {
            // A null binder gives a null callback, and no Proxy is created.
            if (obj == null) {
                return null;
            }
            // Same-process callers get the Stub object directly, skipping marshalling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof amazon.speech.simclient.settings.ISettingsCallback))) {
                return ((amazon.speech.simclient.settings.ISettingsCallback)iin);
            }
            return new amazon.speech.simclient.settings.ISettingsCallback.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Only user codes 1 to 0xffffff must begin with the token; INTERFACE_TRANSACTION lies
            // above that range and is answered without the check.
            if ((1<=code && code<=0xffffff)) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onResult: {
                    amazon.speech.simclient.settings.SettingsData _arg0;
                    // A 0 flag yields a null SettingsData, which onResult must accept; otherwise
                    // SettingsData.CREATOR rebuilds the object from the bytes that follow.
                    _arg0 = _Parcel.readTypedObject(data, amazon.speech.simclient.settings.SettingsData.CREATOR);
                    this.onResult(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements amazon.speech.simclient.settings.ISettingsCallback {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Delivers a set of settings.
             */
            @Override public void onResult(amazon.speech.simclient.settings.SettingsData settings) throws android.os.RemoteException {
                // The Parcel is recycled in the finally block even when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, settings, 0);
                    // One-way, so this returns without waiting for the receiver, and exceptions
                    // thrown inside its onResult do not come back here.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    public static class _Parcel {
        private static <T> T readTypedObject(android.os.Parcel parcel, android.os.Parcelable.Creator<T> c) {
            // The flag int comes before the object: a nonzero value means present, and
            // writeTypedObject writes 1 for present and 0 for null.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
        private static <T extends android.os.Parcelable> void writeTypedObject(android.os.Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
    /**
     * Delivers a set of settings.
     */
    public void onResult(amazon.speech.simclient.settings.SettingsData settings) throws android.os.RemoteException;
    /**
     * Ignores every result, and asBinder returns null, so it has no binder to pass across
     * processes.
     */
    public static class Default implements amazon.speech.simclient.settings.ISettingsCallback {
        /**
         * Delivers a set of settings.
         */
        @Override public void onResult(amazon.speech.simclient.settings.SettingsData settings) {
        }
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
