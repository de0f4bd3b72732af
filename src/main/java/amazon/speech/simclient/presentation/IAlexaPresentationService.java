/*
 * Defines a Binder IPC contract for asking a remote service to show, remove or dismiss
 * presentations, where each request carries a callback and a target binder. A caller turns a raw
 * IBinder into this interface with Stub.asInterface. That returns the Stub itself when the binder
 * lives in the same process, and a Proxy around it otherwise. Proxy writes the interface token and
 * the arguments into a Parcel and sends it one-way, so calls return without waiting and get no
 * reply. Stub.onTransact reads the same fields in the same order and hands them to the
 * implementing subclass, while Default supplies empty methods.
 */
package amazon.speech.simclient.presentation;

public interface IAlexaPresentationService extends android.os.IInterface {
    /**
     * Token written at the head of every proxied Parcel and checked by onTransact; both ends must
     * carry the identical string or enforceInterface rejects the call.
     */
    java.lang.String DESCRIPTOR = "amazon.speech.simclient.presentation.IAlexaPresentationService";
    public static abstract class Stub extends android.os.Binder implements amazon.speech.simclient.presentation.IAlexaPresentationService {
        /**
         * Each code ties one Proxy method to one onTransact case, starting at 1, which is
         * IBinder.FIRST_CALL_TRANSACTION; changing a value on only one side would route calls to
         * the wrong method.
         */
        static final int TRANSACTION_putPresentation = 1;
        static final int TRANSACTION_removePresentation = 2;
        static final int TRANSACTION_dismissPresentation = 3;
        static final int TRANSACTION_dismissPresentationWithUri = 4;
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it, which is how asInterface spots in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an amazon.speech.simclient.presentation.IAlexaPresentationService interface,
         * generating a proxy if needed.
         */
        public static amazon.speech.simclient.presentation.IAlexaPresentationService asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the Stub itself and is returned directly, avoiding
            // Parcel marshalling; otherwise the binder is wrapped in a new Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof amazon.speech.simclient.presentation.IAlexaPresentationService))) {
                return ((amazon.speech.simclient.presentation.IAlexaPresentationService)iin);
            }
            return new amazon.speech.simclient.presentation.IAlexaPresentationService.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Codes 1 through 0xffffff are user transactions and must begin with the matching
            // interface token; system codes above that range, such as INTERFACE_TRANSACTION, skip
            // the check.
            if ((1<=code && code<=0xffffff)) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // Answers a descriptor query by writing DESCRIPTOR into reply, the only case that
                // uses the reply Parcel.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_putPresentation: {
                    android.os.Bundle _arg0;
                    // Reads the int flag written by writeTypedObject: 0 gives a null Bundle, while
                    // any other value makes Bundle.CREATOR read the fields that follow.
                    _arg0 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
                    amazon.speech.simclient.presentation.IAlexaPresentationCallback _arg1;
                    // A null binder here becomes a null callback, because asInterface returns null
                    // for null, so the implementation must accept a missing callback.
                    _arg1 = amazon.speech.simclient.presentation.IAlexaPresentationCallback.Stub.asInterface(data.readStrongBinder());
                    android.os.IBinder _arg2;
                    _arg2 = data.readStrongBinder();
                    // Nothing is written to reply, since the Proxy sends these calls one-way with
                    // a null reply Parcel.
                    this.putPresentation(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_removePresentation: {
                    java.lang.String _arg0;
                    // Fields are read in exactly the order Proxy.removePresentation wrote them: id
                    // string, callback binder, target binder.
                    _arg0 = data.readString();
                    amazon.speech.simclient.presentation.IAlexaPresentationCallback _arg1;
                    _arg1 = amazon.speech.simclient.presentation.IAlexaPresentationCallback.Stub.asInterface(data.readStrongBinder());
                    android.os.IBinder _arg2;
                    _arg2 = data.readStrongBinder();
                    this.removePresentation(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_dismissPresentation: {
                    java.lang.String _arg0;
                    // Same layout as removePresentation, but the string is treated as a
                    // presentation token.
                    _arg0 = data.readString();
                    amazon.speech.simclient.presentation.IAlexaPresentationCallback _arg1;
                    _arg1 = amazon.speech.simclient.presentation.IAlexaPresentationCallback.Stub.asInterface(data.readStrongBinder());
                    android.os.IBinder _arg2;
                    _arg2 = data.readStrongBinder();
                    this.dismissPresentation(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_dismissPresentationWithUri: {
                    java.lang.String _arg0;
                    // The token is read before the uri, matching the write order in
                    // Proxy.dismissPresentationWithUri; swapping the order on either side would
                    // silently swap the two strings.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    amazon.speech.simclient.presentation.IAlexaPresentationCallback _arg2;
                    _arg2 = amazon.speech.simclient.presentation.IAlexaPresentationCallback.Stub.asInterface(data.readStrongBinder());
                    android.os.IBinder _arg3;
                    _arg3 = data.readStrongBinder();
                    this.dismissPresentationWithUri(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
            }
            // Codes not listed above fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that turns each call into a one-way transaction on the remote
         * binder.
         */
        public static class Proxy implements amazon.speech.simclient.presentation.IAlexaPresentationService {
            /**
             * The remote binder every transaction goes to; asBinder also returns it, so passing
             * this Proxy on forwards the remote binder.
             */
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
             * Sends a request to show a presentation on the client.
             */
            @Override public void putPresentation(android.os.Bundle presentation, amazon.speech.simclient.presentation.IAlexaPresentationCallback callback, android.os.IBinder target) throws android.os.RemoteException {
                // Obtains a pooled Parcel; the finally block recycles it even when transact
                // throws, so it always returns to the pool.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes a 1 followed by the Bundle, or a single 0 when presentation is null,
                    // so onTransact can tell the two apart.
                    _Parcel.writeTypedObject(_data, presentation, 0);
                    // Writes the callback's binder, or a null binder when callback is null.
                    _data.writeStrongInterface(callback);
                    _data.writeStrongBinder(target);
                    // FLAG_ONEWAY makes transact return without waiting for the service, so no
                    // reply Parcel is passed and failures inside the service are not reported
                    // here; any outcome has to come back through the callback.
                    mRemote.transact(Stub.TRANSACTION_putPresentation, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Requests removal of a presentation.
             */
            @Override public void removePresentation(java.lang.String presentationId, amazon.speech.simclient.presentation.IAlexaPresentationCallback callback, android.os.IBinder target) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as putPresentation, except the first field is a plain string id,
                    // which may be null.
                    _data.writeString(presentationId);
                    _data.writeStrongInterface(callback);
                    _data.writeStrongBinder(target);
                    mRemote.transact(Stub.TRANSACTION_removePresentation, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Requests that the visual presentation for this token be dismissed.
             */
            @Override public void dismissPresentation(java.lang.String presentationToken, amazon.speech.simclient.presentation.IAlexaPresentationCallback callback, android.os.IBinder target) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(presentationToken);
                    _data.writeStrongInterface(callback);
                    _data.writeStrongBinder(target);
                    // Sent one-way like the other calls, so this returns without waiting for the
                    // dismissal to happen.
                    mRemote.transact(Stub.TRANSACTION_dismissPresentation, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Requests that the visual presentation for this token and uri be dismissed.
             */
            @Override public void dismissPresentationWithUri(java.lang.String presentationToken, java.lang.String presentationUri, amazon.speech.simclient.presentation.IAlexaPresentationCallback callback, android.os.IBinder target) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(presentationToken);
                    // The order token, uri, callback, target must stay in step with the
                    // TRANSACTION_dismissPresentationWithUri case in onTransact.
                    _data.writeString(presentationUri);
                    _data.writeStrongInterface(callback);
                    _data.writeStrongBinder(target);
                    mRemote.transact(Stub.TRANSACTION_dismissPresentationWithUri, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Helpers for nullable Parcelables, where a leading int flag of 1 for present or 0 for null
     * precedes the object's own fields; readTypedObject mirrors writeTypedObject.
     */
    public static class _Parcel {
        private static <T> T readTypedObject(android.os.Parcel parcel, android.os.Parcelable.Creator<T> c) {
            // Any nonzero flag counts as present, though writeTypedObject only ever writes 1.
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
     * Sends a request to show a presentation on the client.
     */
    public void putPresentation(android.os.Bundle presentation, amazon.speech.simclient.presentation.IAlexaPresentationCallback callback, android.os.IBinder target) throws android.os.RemoteException;

    /**
     * Requests removal of a presentation.
     */
    public void removePresentation(java.lang.String presentationId, amazon.speech.simclient.presentation.IAlexaPresentationCallback callback, android.os.IBinder target) throws android.os.RemoteException;

    /**
     * Requests that the visual presentation for this token be dismissed.
     */
    public void dismissPresentation(java.lang.String presentationToken, amazon.speech.simclient.presentation.IAlexaPresentationCallback callback, android.os.IBinder target) throws android.os.RemoteException;

    /**
     * Requests that the visual presentation for this token and uri be dismissed.
     */
    public void dismissPresentationWithUri(java.lang.String presentationToken, java.lang.String presentationUri, amazon.speech.simclient.presentation.IAlexaPresentationCallback callback, android.os.IBinder target) throws android.os.RemoteException;
    /**
     * Empty implementation in which every request is ignored and asBinder returns null, so sending
     * it through writeStrongInterface transmits a null binder.
     */
    public static class Default implements amazon.speech.simclient.presentation.IAlexaPresentationService {
        /**
         * Sends a request to show a presentation on the client.
         */
        @Override public void putPresentation(android.os.Bundle presentation, amazon.speech.simclient.presentation.IAlexaPresentationCallback callback, android.os.IBinder target) {
        }

        /**
         * Requests removal of a presentation.
         */
        @Override public void removePresentation(java.lang.String presentationId, amazon.speech.simclient.presentation.IAlexaPresentationCallback callback, android.os.IBinder target) {
        }

        /**
         * Requests that the visual presentation for this token be dismissed.
         */
        @Override public void dismissPresentation(java.lang.String presentationToken, amazon.speech.simclient.presentation.IAlexaPresentationCallback callback, android.os.IBinder target) {
        }

        /**
         * Requests that the visual presentation for this token and uri be dismissed.
         */
        @Override public void dismissPresentationWithUri(java.lang.String presentationToken, java.lang.String presentationUri, amazon.speech.simclient.presentation.IAlexaPresentationCallback callback, android.os.IBinder target) {
        }
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
