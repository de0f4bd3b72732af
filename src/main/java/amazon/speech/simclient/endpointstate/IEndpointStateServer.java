/*
 * Defines a Binder IPC contract through which a client asks a server to update, remove, fetch or
 * add endpoint state settings. Callers get an implementation from Stub.asInterface: the Stub
 * object itself when the binder lives in the same process, otherwise a Proxy that marshals calls
 * into Parcels. The serving side subclasses Stub, whose onTransact unpacks each Parcel in the same
 * order the Proxy wrote it and calls the matching method. Every call except getServerVersion is
 * one-way, so its outcome can only come back through the callback binder sent with it. _Parcel
 * supplies the nullable-object encoding both sides share.
 */
package amazon.speech.simclient.endpointstate;

import amazon.speech.simclient.endpointstate.callback.IStateBulkRetrievedCallback;
import amazon.speech.simclient.endpointstate.callback.IStateRemovedCallback;
import amazon.speech.simclient.endpointstate.callback.IStateRetrivedCallback;
import amazon.speech.simclient.endpointstate.callback.IStateSettingAddedCallback;
import amazon.speech.simclient.endpointstate.callback.IStateUpdatedCallback;
import amazon.speech.simclient.endpointstate.model.EndpointState;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * AlexaEndpointServer IPC interface for APK to endpoint clients to perform actions defined by the
 * interface.
 */
public interface IEndpointStateServer extends IInterface {
    /**
     * Each Proxy call writes this string as its interface token, and onTransact checks it with
     * enforceInterface, so client and server must agree on it exactly.
     */
    String DESCRIPTOR = "amazon.speech.simclient.endpointstate.IEndpointStateServer";

    /**
     * Server-side base class: a subclass implements the six interface methods and is handed out as
     * a Binder; incoming transactions are routed to those methods by onTransact.
     */
    public static abstract class Stub extends Binder implements IEndpointStateServer {
        /**
         * Codes are offsets 0 to 5 from FIRST_CALL_TRANSACTION; Proxy and onTransact both use
         * these constants, so renumbering one changes which method the peer runs.
         */
        static final int TRANSACTION_addEndpointStateSetting = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_getAllEndpointStates = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_getEndpointState = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_getServerVersion = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_removeEndpointState = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_updateEndpointState = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it, so in-process callers invoke methods directly without parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null; a local binder whose registered interface is an
         * IEndpointStateServer is returned as is; any other binder is wrapped in a new Proxy.
         */
        public static IEndpointStateServer asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof amazon.speech.simclient.endpointstate.IEndpointStateServer))) {
                return ((IEndpointStateServer) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // updateEndpointState has the lowest code (FIRST_CALL_TRANSACTION), so this range
            // covers all user codes; system codes such as INTERFACE_TRANSACTION carry no token and
            // skip the check.
            if (code >= TRANSACTION_updateEndpointState && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query from the framework with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_updateEndpointState: {
                    // Reads the arguments in exactly the order Proxy.updateEndpointState writes
                    // them: typed state, two strings, then the callback binder; reordering either
                    // side shifts every field.
                    updateEndpointState(
                            _Parcel.<EndpointState>readTypedObject(data, EndpointState.CREATOR),
                            data.readString(),
                            data.readString(),
                            IStateUpdatedCallback.Stub.asInterface(data.readStrongBinder()));
                    // Nothing is written to reply because the Proxy sends this call one-way with a
                    // null reply Parcel.
                    return true;
                }
                case TRANSACTION_removeEndpointState: {
                    removeEndpointState(
                            _Parcel.<EndpointStateIdentifier>readTypedObject(data, EndpointStateIdentifier.CREATOR),
                            data.readString(),
                            IStateRemovedCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }
                case TRANSACTION_getEndpointState: {
                    getEndpointState(
                            _Parcel.<EndpointStateIdentifier>readTypedObject(data, EndpointStateIdentifier.CREATOR),
                            data.readString(),
                            IStateRetrivedCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }
                case TRANSACTION_getAllEndpointStates: {
                    // This call has no typed object, so the Parcel holds just a string followed by
                    // the callback binder.
                    getAllEndpointStates(data.readString(),
                            IStateBulkRetrievedCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }
                case TRANSACTION_addEndpointStateSetting: {
                    addEndpointStateSetting(_Parcel.<Bundle>readTypedObject(data, Bundle.CREATOR),
                            IStateSettingAddedCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }
                case TRANSACTION_getServerVersion: {
                    // The only two-way transaction: the no-exception header followed by the int is
                    // what Proxy.getServerVersion reads back with readException then readInt.
                    int _result = getServerVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default: {
                    // Unknown codes fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side implementation that turns each method call into a transaction on the remote
         * binder it wraps.
         */
        public static class Proxy implements IEndpointStateServer {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public void addEndpointStateSetting(Bundle stateSetting, IStateSettingAddedCallback callback) throws RemoteException {
                // Obtained Parcels come from a pool and must be recycled, hence the finally block,
                // which runs even when transact throws RemoteException.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null setting is sent as a single 0 int, which readTypedObject on the
                    // server turns back into null.
                    _Parcel.writeTypedObject(_data, stateSetting, 0);
                    _data.writeStrongInterface(callback);
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // server, so errors raised there never reach this caller.
                    mRemote.transact(Stub.TRANSACTION_addEndpointStateSetting, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void getAllEndpointStates(String stateSettingName, IStateBulkRetrievedCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The string goes before the callback, matching the read order in the
                    // getAllEndpointStates case of onTransact.
                    _data.writeString(stateSettingName);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_getAllEndpointStates, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getEndpointState(EndpointStateIdentifier endpointStateIdentifier, String stateSettingName, IStateRetrivedCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Field order here (identifier, string, callback) must mirror the
                    // getEndpointState case in onTransact.
                    _Parcel.writeTypedObject(_data, endpointStateIdentifier, 0);
                    _data.writeString(stateSettingName);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_getEndpointState, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getServerVersion() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                // A reply Parcel is needed only here because this is the one call that returns a
                // value.
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call that waits for the server to fill _reply.
                    mRemote.transact(Stub.TRANSACTION_getServerVersion, _data, _reply, 0);
                    // Rethrows any exception the server wrote into the reply before the int is
                    // read; on success the Stub writes a no-exception header, so this passes.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeEndpointState(EndpointStateIdentifier endpointStateIdentifier, String stateSettingName, IStateRemovedCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same wire layout as getEndpointState, differing only in the transaction
                    // code.
                    _Parcel.writeTypedObject(_data, endpointStateIdentifier, 0);
                    _data.writeString(stateSettingName);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_removeEndpointState, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void updateEndpointState(EndpointState state, String stateSettingName, String context, IStateUpdatedCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The first string becomes the second argument and the second string the third
                    // argument of updateEndpointState on the receiving side.
                    _Parcel.writeTypedObject(_data, state, 0);
                    _data.writeString(stateSettingName);
                    _data.writeString(context);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_updateEndpointState, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Encodes a nullable Parcelable as an int marker followed by the object's fields: 1 then the
     * fields for a value, 0 alone for null.
     */
    public static class _Parcel {
        private static <T> T readTypedObject(
                Parcel parcel, Parcelable.Creator<T> c) {
            // Any nonzero marker is treated as present; the creator then consumes the object's
            // fields from the current position.
            if ((parcel.readInt() != 0)) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel dest,
                                                                    T value, int parcelableFlags) {
            if ((value != null)) {
                // The marker must precede the fields so readTypedObject knows whether to invoke
                // the creator.
                dest.writeInt(1);
                value.writeToParcel(dest, parcelableFlags);
            } else {
                dest.writeInt(0);
            }
        }
    }

    /**
     * Adds an endpoint state setting to be managed by clients.
     *
     * @param bundle The endpoint state setting bundle to add
     * @param callback Receive the result of this request
     */
    void addEndpointStateSetting(Bundle bundle, IStateSettingAddedCallback callback) throws RemoteException;

    /**
     * Queries the APK for all endpoint states.
     *
     * @param namespace The namespace of endpoint. Null means all namespaces.
     * @param callback The callback to receive endpoint state.
     */
    void getAllEndpointStates(String namespace, IStateBulkRetrievedCallback callback) throws RemoteException;

    /**
     * Queries the APK for an endpoint state.
     *
     * @param endpointStateIdentifier The identifier of endpoint to be fetched.
     * @param callback The callback to receive endpoint state.
     */
    void getEndpointState(EndpointStateIdentifier endpointStateIdentifier, String namespace, IStateRetrivedCallback callback) throws RemoteException;

    /**
     * The only method with a synchronous result; the Default implementation answers 0.
     */
    int getServerVersion() throws RemoteException;

    /**
     * Removes an endpoint state setting to be managed by clients.
     *
     * @param callback Callback to notify result of this request
     */
    void removeEndpointState(EndpointStateIdentifier endpointStateIdentifier, String namespace, IStateRemovedCallback callback) throws RemoteException;

    /**
     * Updates the endpoint states on the APK based on changes from cloud, takes effect on cloud.
     *
     * @param endpointState The endpoint state containing the updated state
     * @param namespace The namespace of the endpoint context
     * @param identifier The endpoint identifier to perform the update on
     * @param callback Callback to notify result of this request
     */
    void updateEndpointState(EndpointState endpointState, String namespace, String identifier, IStateUpdatedCallback callback) throws RemoteException;

    /** Default implementation for IEndpointStateServer. */
    class Default implements IEndpointStateServer {
        @Override
        public void addEndpointStateSetting(Bundle stateSetting, IStateSettingAddedCallback callback) {
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this no-op implementation, so it cannot be sent across processes.
            return null;
        }

        @Override
        public void getAllEndpointStates(String stateSettingName, IStateBulkRetrievedCallback callback) {
        }

        @Override
        public void getEndpointState(EndpointStateIdentifier endpointStateIdentifier, String stateSettingName, IStateRetrivedCallback callback) {
        }

        @Override
        public int getServerVersion() {
            // Fixed 0 because no server sits behind this implementation.
            return 0;
        }

        @Override
        public void removeEndpointState(EndpointStateIdentifier endpointStateIdentifier, String stateSettingName, IStateRemovedCallback callback) {
        }

        @Override
        public void updateEndpointState(EndpointState state, String stateSettingName, String context, IStateUpdatedCallback callback) {
        }
    }
}
