/*
 * Binder interface for a TTS service. It covers registering a client instance, preparing content,
 * playing it with optional event and speech-mark listeners, stopping playback and asking whether
 * anything is playing. The Proxy builds each call in a Parcel that begins with the interface token
 * (start) and sends it one-way, recycling the parcel afterwards (send). The Stub checks the token,
 * reads the fields in the same order and calls the implementation. No call has a reply, so
 * isPlaying answers through the boolean callback it is given rather than a return value.
 */
package amazon.speech.simclient.tts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The TTS service's side of {@link TtsPlayerClient}. All calls are one-way: results come back only
 * through the listeners and callbacks passed in.
 */
public interface ISimClientTtsServer extends IInterface {

    String DESCRIPTOR = "amazon.speech.simclient.tts.ISimClientTtsServer";

    /**
     * Registers one client instance; the binder identifies it.
     */
    void attachClientInstance(IBinder client) throws RemoteException;

    /**
     * Plays the content; either listener may be null.
     */
    void playTts(TtsContent content, ITtsEventListener eventListener,
            ISpeechMarksListener speechMarksListener) throws RemoteException;

    /**
     * Gets the content ready to play, ahead of {@link #playTts}.
     */
    void prepare(TtsContent content) throws RemoteException;

    /**
     * Stops the TTS of the calling client only, or all TTS.
     */
    void stopTts(boolean onlyThisClient) throws RemoteException;

    void stopSpecificTts(PreparedTtsContent content) throws RemoteException;

    void isPlaying(IBooleanCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISimClientTtsServer {
        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position, from 0 to 5. The Proxy
         * sends these constants and the Stub switches on them, so a new method needs a new code
         * used on both sides.
         */
        static final int TRANSACTION_attachClientInstance = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_playTts = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_prepare = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopTts = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_stopSpecificTts = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_isPlaying = (IBinder.FIRST_CALL_TRANSACTION + 5);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the object itself when it lives in this
         * process and so answers queryLocalInterface, and otherwise a Proxy that sends over the
         * binder.
         */
        public static ISimClientTtsServer asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ISimClientTtsServer) {
                return (ISimClientTtsServer) iInterface;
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
            // System codes outside the call range, such as INTERFACE_TRANSACTION, carry no
            // interface token, so only call codes are checked against the descriptor.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_attachClientInstance:
                    // The client's binder is passed on as a raw IBinder; no interface is attached
                    // to it here.
                    this.attachClientInstance(data.readStrongBinder());
                    return true;
                case TRANSACTION_playTts: {
                    // Read in the order the Proxy writes.
                    final TtsContent content = data.readTypedObject(TtsContent.CREATOR);
                    // A null listener written by the Proxy reads back as a null binder, and
                    // asInterface turns that into null, which fits the listeners being optional.
                    final ITtsEventListener eventListener =
                            ITtsEventListener.Stub.asInterface(data.readStrongBinder());
                    final ISpeechMarksListener marksListener =
                            ISpeechMarksListener.Stub.asInterface(data.readStrongBinder());
                    this.playTts(content, eventListener, marksListener);
                    return true;
                }
                case TRANSACTION_prepare:
                    // readTypedObject gives null when the Proxy wrote null content, so null
                    // content arrives here as null.
                    this.prepare(data.readTypedObject(TtsContent.CREATOR));
                    return true;
                case TRANSACTION_stopTts:
                    // Any non-zero int reads as true; the Proxy writes 1 to stop only this
                    // client's TTS and 0 to stop all TTS.
                    this.stopTts(data.readInt() != 0);
                    return true;
                case TRANSACTION_stopSpecificTts:
                    this.stopSpecificTts(data.readTypedObject(PreparedTtsContent.CREATOR));
                    return true;
                case TRANSACTION_isPlaying:
                    // The callback is the only way isPlaying answers, because the call is one-way
                    // and nothing is written to reply.
                    this.isPlaying(IBooleanCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ISimClientTtsServer {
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
            public void attachClientInstance(final IBinder client) throws RemoteException {
                final Parcel _data = start();
                _data.writeStrongBinder(client);
                send(TRANSACTION_attachClientInstance, _data);
            }

            @Override
            public void playTts(final TtsContent content, final ITtsEventListener eventListener,
                    final ISpeechMarksListener speechMarksListener) throws RemoteException {
                final Parcel _data = start();
                // writeTypedObject writes a presence marker before the object, so null content is
                // carried as null; flags 0 writes it as a plain value.
                _data.writeTypedObject(content, 0);
                _data.writeStrongInterface(eventListener);
                _data.writeStrongInterface(speechMarksListener);
                send(TRANSACTION_playTts, _data);
            }

            @Override
            public void prepare(final TtsContent content) throws RemoteException {
                final Parcel _data = start();
                _data.writeTypedObject(content, 0);
                send(TRANSACTION_prepare, _data);
            }

            @Override
            public void stopTts(final boolean onlyThisClient) throws RemoteException {
                final Parcel _data = start();
                _data.writeInt(onlyThisClient ? 1 : 0);
                send(TRANSACTION_stopTts, _data);
            }

            @Override
            public void stopSpecificTts(final PreparedTtsContent content) throws RemoteException {
                final Parcel _data = start();
                _data.writeTypedObject(content, 0);
                send(TRANSACTION_stopSpecificTts, _data);
            }

            @Override
            public void isPlaying(final IBooleanCallback callback) throws RemoteException {
                final Parcel _data = start();
                _data.writeStrongInterface(callback);
                send(TRANSACTION_isPlaying, _data);
            }

            /**
             * Every Proxy method starts its parcel here, so each one begins with the token that
             * the Stub's enforceInterface checks.
             */
            private static Parcel start() {
                final Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            /**
             * One-way transact with no reply parcel: it returns once the call is handed to the
             * binder driver. The parcel is recycled whether or not transact throws, so callers
             * must not touch it after send.
             */
            private void send(final int transaction, final Parcel _data) throws RemoteException {
                try {
                    mRemote.transact(transaction, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
