/*
 * Carries the wake-word service's calls into a registered listener across Binder. The service side
 * uses Proxy: start builds a parcel holding the interface token, each method appends its
 * arguments, and send fires it one-way and recycles it, while getUuid goes through call, which
 * waits for the reply and rethrows the listener's exception. The listener side subclasses Stub,
 * whose onTransact checks the token, reads the arguments in the order they were written and calls
 * the method. Both ends must share DESCRIPTOR and the positional transaction codes.
 */
package amazon.speech.wakewordservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The wake-word service's calls to a listener that {@link IWakeWordService#addWakeWordListener}
 * registered: detections, detector state, audio and acoustic events, local commands. All but
 * {@link #getUuid()} are one-way.
 */
public interface IWakeWordListener extends IInterface {

    /**
     * Must equal the token start writes; enforceInterface in onTransact rejects a parcel whose
     * token differs.
     */
    String DESCRIPTOR = "amazon.speech.wakewordservice.IWakeWordListener";

    /**
     * Identifies the listener across processes.
     */
    String getUuid() throws RemoteException;

    void onWakeWordDetected(Bundle result) throws RemoteException;

    void onWakeWordDetectorStateChanged(int state) throws RemoteException;

    void onCurrentWakeWordSpeechMarkReceived() throws RemoteException;

    void onAudioPresenceEventAvailable(Bundle event) throws RemoteException;

    void onAfeMetadataAvailable(String afeMetadataJson) throws RemoteException;

    void onAedEventSupportChanged(String[] supportedEvents) throws RemoteException;

    void onAedMetadataAvailable(String aedMetadata) throws RemoteException;

    void onAedDetectorStatusChanged(boolean running) throws RemoteException;

    void onLocalCommandDetected(Bundle command) throws RemoteException;

    abstract class Stub extends Binder implements IWakeWordListener {
        /**
         * getUuid is +0 and onLocalCommandDetected +9; the Proxy and the Stub switch both use
         * these constants, so a code's meaning depends only on its position in this list.
         */
        static final int TRANSACTION_getUuid = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onWakeWordDetected = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onWakeWordDetectorStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onCurrentWakeWordSpeechMarkReceived = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onAudioPresenceEventAvailable = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onAfeMetadataAvailable = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onAedEventSupportChanged = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onAedMetadataAvailable = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onAedDetectorStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onLocalCommandDetected = (IBinder.FIRST_CALL_TRANSACTION + 9);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder is a same-process
         * listener, and otherwise a new Proxy over the remote binder.
         */
        public static IWakeWordListener asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IWakeWordListener) {
                return (IWakeWordListener) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply,
                final int flags) throws RemoteException {
            // System codes such as INTERFACE_TRANSACTION carry no interface token, so only user
            // call codes are checked.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // The only two-way case: writeNoException must come before the string because
                // Proxy.call reads the exception header first.
                case TRANSACTION_getUuid: {
                    final String _result = this.getUuid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_onWakeWordDetected: {
                    // readTypedObject reads the presence marker that writeTypedObject writes
                    // first, so a null Bundle sent by the Proxy arrives as null.
                    final Bundle result = data.readTypedObject(Bundle.CREATOR);
                    this.onWakeWordDetected(result);
                    return true;
                }
                case TRANSACTION_onWakeWordDetectorStateChanged: {
                    final int state = data.readInt();
                    this.onWakeWordDetectorStateChanged(state);
                    return true;
                }
                case TRANSACTION_onCurrentWakeWordSpeechMarkReceived: {
                    // No arguments follow the token for this call.
                    this.onCurrentWakeWordSpeechMarkReceived();
                    return true;
                }
                case TRANSACTION_onAudioPresenceEventAvailable: {
                    final Bundle event = data.readTypedObject(Bundle.CREATOR);
                    this.onAudioPresenceEventAvailable(event);
                    return true;
                }
                case TRANSACTION_onAfeMetadataAvailable: {
                    final String afeMetadataJson = data.readString();
                    this.onAfeMetadataAvailable(afeMetadataJson);
                    return true;
                }
                case TRANSACTION_onAedEventSupportChanged: {
                    // A null array written by writeStringArray comes back as null, and an empty
                    // one as a zero-length array.
                    final String[] supportedEvents = data.createStringArray();
                    this.onAedEventSupportChanged(supportedEvents);
                    return true;
                }
                case TRANSACTION_onAedMetadataAvailable: {
                    final String aedMetadata = data.readString();
                    this.onAedMetadataAvailable(aedMetadata);
                    return true;
                }
                case TRANSACTION_onAedDetectorStatusChanged: {
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any non-zero value
                    // reads as true.
                    final boolean running = data.readInt() != 0;
                    this.onAedDetectorStatusChanged(running);
                    return true;
                }
                case TRANSACTION_onLocalCommandDetected: {
                    final Bundle command = data.readTypedObject(Bundle.CREATOR);
                    this.onLocalCommandDetected(command);
                    return true;
                }
                default:
                    // Unknown codes go to Binder's own handling, which covers the system codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Forwards each call to mRemote and keeps no other state; each call obtains its own
         * parcels.
         */
        public static class Proxy implements IWakeWordListener {
            private final IBinder mRemote;

            public Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getUuid() throws RemoteException {
                // call recycles _data, and _reply is recycled here after the read, so on success
                // each parcel is recycled once.
                final Parcel _data = start();
                final Parcel _reply = call(TRANSACTION_getUuid, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public void onWakeWordDetected(final Bundle result) throws RemoteException {
                final Parcel _data = start();
                // Flag 0 marks an argument rather than a return value; a null Bundle writes only a
                // zero marker, which the Stub reads back as null.
                _data.writeTypedObject(result, 0);
                send(TRANSACTION_onWakeWordDetected, _data);
            }

            @Override
            public void onWakeWordDetectorStateChanged(final int state) throws RemoteException {
                final Parcel _data = start();
                _data.writeInt(state);
                send(TRANSACTION_onWakeWordDetectorStateChanged, _data);
            }

            @Override
            public void onCurrentWakeWordSpeechMarkReceived() throws RemoteException {
                final Parcel _data = start();
                send(TRANSACTION_onCurrentWakeWordSpeechMarkReceived, _data);
            }

            @Override
            public void onAudioPresenceEventAvailable(final Bundle event) throws RemoteException {
                final Parcel _data = start();
                _data.writeTypedObject(event, 0);
                send(TRANSACTION_onAudioPresenceEventAvailable, _data);
            }

            @Override
            public void onAfeMetadataAvailable(final String afeMetadataJson) throws RemoteException {
                final Parcel _data = start();
                _data.writeString(afeMetadataJson);
                send(TRANSACTION_onAfeMetadataAvailable, _data);
            }

            @Override
            public void onAedEventSupportChanged(final String[] supportedEvents) throws RemoteException {
                final Parcel _data = start();
                _data.writeStringArray(supportedEvents);
                send(TRANSACTION_onAedEventSupportChanged, _data);
            }

            @Override
            public void onAedMetadataAvailable(final String aedMetadata) throws RemoteException {
                final Parcel _data = start();
                _data.writeString(aedMetadata);
                send(TRANSACTION_onAedMetadataAvailable, _data);
            }

            @Override
            public void onAedDetectorStatusChanged(final boolean running) throws RemoteException {
                final Parcel _data = start();
                // Written as 1 or 0; the Stub treats any non-zero value as true.
                _data.writeInt(running ? 1 : 0);
                send(TRANSACTION_onAedDetectorStatusChanged, _data);
            }

            @Override
            public void onLocalCommandDetected(final Bundle command) throws RemoteException {
                final Parcel _data = start();
                _data.writeTypedObject(command, 0);
                send(TRANSACTION_onLocalCommandDetected, _data);
            }

            /**
             * Every call begins here; writing arguments before the token would shift them and make
             * enforceInterface fail at the other end.
             */
            private static Parcel start() {
                final Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            private void send(final int transaction, final Parcel _data) throws RemoteException {
                try {
                    // One-way: there is no reply parcel, transact returns without waiting for the
                    // listener, and the listener's exceptions stay on its side.
                    mRemote.transact(transaction, _data, null, FLAG_ONEWAY);
                } finally {
                    // _data is recycled even if transact throws, so callers never recycle it
                    // themselves.
                    _data.recycle();
                }
            }

            /** A two-way call: the reply, once the service's exception, if any, is thrown. */
            private Parcel call(final int transaction, final Parcel _data) throws RemoteException {
                final Parcel _reply = Parcel.obtain();
                try {
                    // Flag 0 makes this block until the listener's onTransact has finished.
                    mRemote.transact(transaction, _data, _reply, 0);
                    // Checks the header the Stub wrote with writeNoException, throwing here any
                    // exception the listener side wrote in its place, before the caller reads the
                    // result.
                    _reply.readException();
                    return _reply;
                } catch (RemoteException | RuntimeException e) {
                    // On failure the caller never receives the reply, so it is recycled here; on
                    // success the caller owns it and must recycle it.
                    _reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is recycled on every path once transact has sent it.
                    _data.recycle();
                }
            }
        }
    }
}
