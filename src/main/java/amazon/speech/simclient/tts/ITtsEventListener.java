/*
 * Carries the TTS service's event callbacks for one speech across a Binder connection. The sending
 * side wraps the listener's IBinder in Proxy, whose five methods each fill a Parcel with the
 * interface token, the timestamp and, for ended and error, a code string, then fire it one-way
 * through the shared send helper. The receiving side subclasses Stub, whose onTransact checks the
 * token, reads the fields back in the same order and calls the matching method. Both ends must
 * agree on DESCRIPTOR and on each method's transaction code.
 */
package amazon.speech.simclient.tts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The TTS service's calls back about one TTS: prepared, first audio received, started, ended (with
 * a {@link TtsSuccessCode} name) or failed (with a {@link TtsErrorCode} name). The first argument
 * is the service's time of the event. All calls are one-way.
 */
public interface ITtsEventListener extends IInterface {

    String DESCRIPTOR = "amazon.speech.simclient.tts.ITtsEventListener";

    void onSpeechPrepared(long timestampMs) throws RemoteException;

    void onSpeechReceived(long timestampMs) throws RemoteException;

    void onSpeechStarted(long timestampMs) throws RemoteException;

    void onSpeechEnded(long timestampMs, String successCode) throws RemoteException;

    void onSpeechError(long timestampMs, String errorCode) throws RemoteException;

    abstract class Stub extends Binder implements ITtsEventListener {
        /**
         * Codes are assigned by position from FIRST_CALL_TRANSACTION: Prepared is +0 and Error is
         * +4. The Proxy and the Stub switch both use these constants, so renumbering one changes
         * which method a given code reaches.
         */
        static final int TRANSACTION_onSpeechPrepared = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onSpeechReceived = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onSpeechStarted = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onSpeechEnded = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onSpeechError = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process
         * and implements the interface, and otherwise a new Proxy that forwards each call through
         * transact.
         */
        public static ITtsEventListener asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ITtsEventListener) {
                return (ITtsEventListener) iInterface;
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
            // Only user call codes carry the interface token, so system codes such as
            // INTERFACE_TRANSACTION skip the check; a mismatched token makes enforceInterface
            // throw SecurityException.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers a descriptor query; the one-way event cases below write nothing into
                    // reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSpeechPrepared:
                    this.onSpeechPrepared(data.readLong());
                    return true;
                case TRANSACTION_onSpeechReceived:
                    this.onSpeechReceived(data.readLong());
                    return true;
                case TRANSACTION_onSpeechStarted:
                    this.onSpeechStarted(data.readLong());
                    return true;
                // The timestamp is read before the string because Proxy.send writes it first; a
                // null code sent by the Proxy arrives as null.
                case TRANSACTION_onSpeechEnded: {
                    final long timestampMs = data.readLong();
                    this.onSpeechEnded(timestampMs, data.readString());
                    return true;
                }
                case TRANSACTION_onSpeechError: {
                    final long timestampMs = data.readLong();
                    this.onSpeechError(timestampMs, data.readString());
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ITtsEventListener {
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
            public void onSpeechPrepared(final long timestampMs) throws RemoteException {
                // The three code-less events pass null with withCode false, so the parcel holds
                // only the token and timestamp, matching the single readLong in onTransact.
                send(TRANSACTION_onSpeechPrepared, timestampMs, null, false);
            }

            @Override
            public void onSpeechReceived(final long timestampMs) throws RemoteException {
                send(TRANSACTION_onSpeechReceived, timestampMs, null, false);
            }

            @Override
            public void onSpeechStarted(final long timestampMs) throws RemoteException {
                send(TRANSACTION_onSpeechStarted, timestampMs, null, false);
            }

            @Override
            public void onSpeechEnded(final long timestampMs, final String successCode)
                    throws RemoteException {
                // withCode true appends successCode after the timestamp even when it is null, so
                // the receiver's readString always has a value to read.
                send(TRANSACTION_onSpeechEnded, timestampMs, successCode, true);
            }

            @Override
            public void onSpeechError(final long timestampMs, final String errorCode)
                    throws RemoteException {
                send(TRANSACTION_onSpeechError, timestampMs, errorCode, true);
            }

            /** Writes the timestamp, then the code when the call has one. */
            private void send(final int transaction, final long timestampMs, final String code,
                    final boolean withCode) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(timestampMs);
                    if (withCode) {
                        _data.writeString(code);
                    }
                    // FLAG_ONEWAY with a null reply: transact returns without waiting for the
                    // listener to run, and the listener's exceptions do not come back here.
                    mRemote.transact(transaction, _data, null, FLAG_ONEWAY);
                } finally {
                    // Runs whether or not transact throws; the parcel must not be used after this.
                    _data.recycle();
                }
            }
        }
    }
}
