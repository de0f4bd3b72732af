/*
 * Carries a client's requests to the device's wake-word service across Binder. A client wraps the
 * service's binder through asInterface and calls Proxy methods: start writes the interface token,
 * each method appends its arguments, and methods without a result go one-way through send, while
 * the query and update methods go through call and wait for the reply. On the service side,
 * Stub.onTransact checks the token, reads the arguments in the written order, runs the method and,
 * for two-way codes, writes the no-exception header and the result. writeStringLists and
 * readStringLists frame the nested list that queryApplicableWakeWords returns; both ends must
 * share DESCRIPTOR and the positional codes.
 */
package amazon.speech.wakewordservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's wake-word service, bound by {@link WakeWordDetector} and {@link WakeWordClient}.
 * Calls that return nothing are one-way.
 */
public interface IWakeWordService extends IInterface {

    /**
     * Must match the token start writes; any other string makes enforceInterface reject every
     * call.
     */
    String DESCRIPTOR = "amazon.speech.wakewordservice.IWakeWordService";

    /**
     * Starts telling the listener of detections and events.
     */
    void addWakeWordListener(IWakeWordListener listener) throws RemoteException;

    void removeWakeWordListener(IWakeWordListener listener) throws RemoteException;

    /**
     * The client, known by its token, listens on the audio source.
     */
    void acquireAudioSource(IBinder token, int audioSource) throws RemoteException;

    void releaseAudioSource(IBinder token) throws RemoteException;

    /**
     * The client's wish for the whole detector: {@code WakeWordDetector.STATE_ENABLED} or
     * {@code STATE_DISABLED}.
     */
    void setDetectorState(IBinder token, int state) throws RemoteException;

    /**
     * The client's wish for wake-word detection alone.
     */
    void setWWDetectionState(IBinder token, int state) throws RemoteException;

    /**
     * As {@link #setWWDetectionState}, with the audio before the detection kept.
     */
    void setWWDetectionStateWithBackfill(IBinder token, int state) throws RemoteException;

    /**
     * Whether the client is playing speech, which the detector must not take for the wake word.
     */
    void notifyTtsState(IBinder token, boolean playing) throws RemoteException;

    /**
     * Where the wake word is in the speech about to play.
     */
    void onWakeWordSpeechMarks(Bundle speechMarks) throws RemoteException;

    void setPryonProperty(String property, int value) throws RemoteException;

    /**
     * {@code event} in the detector's form: "aed_&lt;name&gt;_enabled".
     */
    void registerForAcousticEvent(IWakeWordListener listener, String event) throws RemoteException;

    void deregisterForAcousticEvent(IWakeWordListener listener, String event) throws RemoteException;

    WakeWords queryActiveWakeWords(boolean cloudOnly) throws RemoteException;

    List<List<String>> queryApplicableWakeWords(String locale) throws RemoteException;

    String queryAvailableWakeWords() throws RemoteException;

    WakeWords queryWakeWordDescriptions() throws RemoteException;

    String queryWakeWordInfo(List<String> wakeWords) throws RemoteException;

    boolean updateActiveWakeWords(WakeWordUpdate update) throws RemoteException;

    boolean updateWakeWordInfo(WakeWordUpdate update) throws RemoteException;

    abstract class Stub extends Binder implements IWakeWordService {
        /**
         * Nineteen codes, +0 to +18, assigned by position; the Stub switch and the Proxy both use
         * these constants, so moving one changes which method receives a given code.
         */
        static final int TRANSACTION_addWakeWordListener = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_removeWakeWordListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_acquireAudioSource = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_releaseAudioSource = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setDetectorState = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setWWDetectionState = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setWWDetectionStateWithBackfill = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_notifyTtsState = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onWakeWordSpeechMarks = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_setPryonProperty = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_registerForAcousticEvent = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_deregisterForAcousticEvent = (IBinder.FIRST_CALL_TRANSACTION + 11);
        /**
         * From here to +18 are the two-way calls: their Stub cases write a reply and their Proxy
         * methods go through call.
         */
        static final int TRANSACTION_queryActiveWakeWords = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_queryApplicableWakeWords = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_queryAvailableWakeWords = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_queryWakeWordDescriptions = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_queryWakeWordInfo = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_updateActiveWakeWords = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_updateWakeWordInfo = (IBinder.FIRST_CALL_TRANSACTION + 18);

        public Stub() {
            // Registers this object as the local implementation, so asInterface in the same
            // process returns it directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a same-process binder gives the Stub itself, so calls run
         * directly; otherwise a new Proxy wraps the binder.
         */
        public static IWakeWordService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IWakeWordService) {
                return (IWakeWordService) iInterface;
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
            // Only user call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION skip the check.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_addWakeWordListener: {
                    // The Proxy wrote the listener's binder; asInterface turns it back into a
                    // callable listener, a Proxy when it came from another process, or null when
                    // the client sent null.
                    final IWakeWordListener listener = IWakeWordListener.Stub.asInterface(data.readStrongBinder());
                    this.addWakeWordListener(listener);
                    return true;
                }
                case TRANSACTION_removeWakeWordListener: {
                    // Same conversion as in add; since asInterface creates a new Proxy on each
                    // call, a remote listener arrives here as a different object from the one add
                    // received.
                    final IWakeWordListener listener = IWakeWordListener.Stub.asInterface(data.readStrongBinder());
                    this.removeWakeWordListener(listener);
                    return true;
                }
                case TRANSACTION_acquireAudioSource: {
                    // Read in the order the Proxy writes.
                    final IBinder token = data.readStrongBinder();
                    final int audioSource = data.readInt();
                    this.acquireAudioSource(token, audioSource);
                    return true;
                }
                case TRANSACTION_releaseAudioSource: {
                    final IBinder token = data.readStrongBinder();
                    this.releaseAudioSource(token);
                    return true;
                }
                case TRANSACTION_setDetectorState: {
                    // Read in the order the Proxy writes.
                    final IBinder token = data.readStrongBinder();
                    final int state = data.readInt();
                    this.setDetectorState(token, state);
                    return true;
                }
                case TRANSACTION_setWWDetectionState: {
                    // Read in the order the Proxy writes.
                    final IBinder token = data.readStrongBinder();
                    final int state = data.readInt();
                    this.setWWDetectionState(token, state);
                    return true;
                }
                case TRANSACTION_setWWDetectionStateWithBackfill: {
                    // Read in the order the Proxy writes.
                    final IBinder token = data.readStrongBinder();
                    final int state = data.readInt();
                    this.setWWDetectionStateWithBackfill(token, state);
                    return true;
                }
                case TRANSACTION_notifyTtsState: {
                    // Read in the order the Proxy writes.
                    final IBinder token = data.readStrongBinder();
                    // Booleans travel as ints; any non-zero value reads as true.
                    final boolean playing = data.readInt() != 0;
                    this.notifyTtsState(token, playing);
                    return true;
                }
                case TRANSACTION_onWakeWordSpeechMarks: {
                    // readTypedObject reads the presence marker first, so a null Bundle sent by
                    // the Proxy arrives as null.
                    final Bundle speechMarks = data.readTypedObject(Bundle.CREATOR);
                    this.onWakeWordSpeechMarks(speechMarks);
                    return true;
                }
                case TRANSACTION_setPryonProperty: {
                    // Read in the order the Proxy writes.
                    final String property = data.readString();
                    final int value = data.readInt();
                    this.setPryonProperty(property, value);
                    return true;
                }
                case TRANSACTION_registerForAcousticEvent: {
                    // Read in the order the Proxy writes.
                    final IWakeWordListener listener = IWakeWordListener.Stub.asInterface(data.readStrongBinder());
                    final String event = data.readString();
                    this.registerForAcousticEvent(listener, event);
                    return true;
                }
                case TRANSACTION_deregisterForAcousticEvent: {
                    // Read in the order the Proxy writes.
                    final IWakeWordListener listener = IWakeWordListener.Stub.asInterface(data.readStrongBinder());
                    final String event = data.readString();
                    this.deregisterForAcousticEvent(listener, event);
                    return true;
                }
                case TRANSACTION_queryActiveWakeWords: {
                    // cloudOnly arrives as the 1 or 0 the Proxy wrote.
                    final boolean cloudOnly = data.readInt() != 0;
                    final WakeWords _result = this.queryActiveWakeWords(cloudOnly);
                    // The header must precede the result because Proxy.call reads the exception
                    // first; if the method throws instead, the exception leaves onTransact and
                    // Binder writes it into the reply in place of this header.
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value; a null
                    // result is written as a zero marker and read back as null.
                    reply.writeTypedObject(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_queryApplicableWakeWords: {
                    final String locale = data.readString();
                    final List<List<String>> _result = this.queryApplicableWakeWords(locale);
                    reply.writeNoException();
                    // Parcel has no single call for a list of lists, so this shared helper frames
                    // it and readStringLists in the Proxy undoes the same framing.
                    writeStringLists(reply, _result);
                    return true;
                }
                case TRANSACTION_queryAvailableWakeWords: {
                    final String _result = this.queryAvailableWakeWords();
                    reply.writeNoException();
                    // writeString passes null through, so a null result reads back as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_queryWakeWordDescriptions: {
                    final WakeWords _result = this.queryWakeWordDescriptions();
                    reply.writeNoException();
                    reply.writeTypedObject(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_queryWakeWordInfo: {
                    // Matches the Proxy's writeStringList; a null list comes back as null.
                    final List<String> wakeWords = data.createStringArrayList();
                    final String _result = this.queryWakeWordInfo(wakeWords);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_updateActiveWakeWords: {
                    // WakeWordUpdate's CREATOR rebuilds the object after the presence marker; a
                    // null update arrives as null.
                    final WakeWordUpdate update = data.readTypedObject(WakeWordUpdate.CREATOR);
                    final boolean _result = this.updateActiveWakeWords(update);
                    reply.writeNoException();
                    // The boolean result travels as 1 or 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateWakeWordInfo: {
                    final WakeWordUpdate update = data.readTypedObject(WakeWordUpdate.CREATOR);
                    final boolean _result = this.updateWakeWordInfo(update);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                default:
                    // Unknown codes go to Binder's own handling, which covers the system codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** A list of string lists: its size, then each list. */
        static void writeStringLists(final Parcel parcel, final List<List<String>> lists) {
            // -1 marks a null outer list, unlike an empty one, which writes 0 and no entries.
            if (lists == null) {
                parcel.writeInt(-1);
                return;
            }
            // Example: [[x, y], []] writes 2, then the first list as its size 2 and two strings,
            // then the second list as size 0.
            parcel.writeInt(lists.size());
            for (List<String> list : lists) {
                // Each inner list is framed by writeStringList, so a null inner list writes -1 and
                // comes back as null.
                parcel.writeStringList(list);
            }
        }

        static List<List<String>> readStringLists(final Parcel parcel) {
            // Must read exactly what writeStringLists wrote: the count, then that many lists.
            final int size = parcel.readInt();
            // Any negative count, not only -1, reads as a null outer list.
            if (size < 0) {
                return null;
            }
            // Sized from the count read first; the example above gives an outer list of two, the
            // second inner list empty.
            final List<List<String>> lists = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                lists.add(parcel.createStringArrayList());
            }
            return lists;
        }

        /**
         * Client side of the service: holds only the remote binder, and each call obtains its own
         * parcels.
         */
        public static class Proxy implements IWakeWordService {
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
            public void addWakeWordListener(final IWakeWordListener listener) throws RemoteException {
                final Parcel _data = start();
                // writeStrongInterface writes the listener's binder, or null for a null listener;
                // the Stub converts that binder back with asInterface.
                _data.writeStrongInterface(listener);
                send(TRANSACTION_addWakeWordListener, _data);
            }

            @Override
            public void removeWakeWordListener(final IWakeWordListener listener) throws RemoteException {
                final Parcel _data = start();
                _data.writeStrongInterface(listener);
                send(TRANSACTION_removeWakeWordListener, _data);
            }

            @Override
            public void acquireAudioSource(final IBinder token, final int audioSource) throws RemoteException {
                final Parcel _data = start();
                // Token first, then the int, in the order the Stub reads them.
                _data.writeStrongBinder(token);
                _data.writeInt(audioSource);
                send(TRANSACTION_acquireAudioSource, _data);
            }

            @Override
            public void releaseAudioSource(final IBinder token) throws RemoteException {
                final Parcel _data = start();
                _data.writeStrongBinder(token);
                send(TRANSACTION_releaseAudioSource, _data);
            }

            @Override
            public void setDetectorState(final IBinder token, final int state) throws RemoteException {
                final Parcel _data = start();
                _data.writeStrongBinder(token);
                _data.writeInt(state);
                send(TRANSACTION_setDetectorState, _data);
            }

            @Override
            public void setWWDetectionState(final IBinder token, final int state) throws RemoteException {
                final Parcel _data = start();
                _data.writeStrongBinder(token);
                _data.writeInt(state);
                send(TRANSACTION_setWWDetectionState, _data);
            }

            @Override
            public void setWWDetectionStateWithBackfill(final IBinder token, final int state) throws RemoteException {
                final Parcel _data = start();
                _data.writeStrongBinder(token);
                _data.writeInt(state);
                send(TRANSACTION_setWWDetectionStateWithBackfill, _data);
            }

            @Override
            public void notifyTtsState(final IBinder token, final boolean playing) throws RemoteException {
                final Parcel _data = start();
                _data.writeStrongBinder(token);
                // Written as 1 or 0; the Stub treats any non-zero value as true.
                _data.writeInt(playing ? 1 : 0);
                send(TRANSACTION_notifyTtsState, _data);
            }

            @Override
            public void onWakeWordSpeechMarks(final Bundle speechMarks) throws RemoteException {
                final Parcel _data = start();
                // Flag 0 marks an argument; a null Bundle writes only a zero marker.
                _data.writeTypedObject(speechMarks, 0);
                send(TRANSACTION_onWakeWordSpeechMarks, _data);
            }

            @Override
            public void setPryonProperty(final String property, final int value) throws RemoteException {
                final Parcel _data = start();
                // Property string before the int, in the order the Stub reads them.
                _data.writeString(property);
                _data.writeInt(value);
                send(TRANSACTION_setPryonProperty, _data);
            }

            @Override
            public void registerForAcousticEvent(final IWakeWordListener listener, final String event) throws RemoteException {
                final Parcel _data = start();
                _data.writeStrongInterface(listener);
                _data.writeString(event);
                send(TRANSACTION_registerForAcousticEvent, _data);
            }

            @Override
            public void deregisterForAcousticEvent(final IWakeWordListener listener, final String event) throws RemoteException {
                final Parcel _data = start();
                _data.writeStrongInterface(listener);
                _data.writeString(event);
                send(TRANSACTION_deregisterForAcousticEvent, _data);
            }

            @Override
            public WakeWords queryActiveWakeWords(final boolean cloudOnly) throws RemoteException {
                final Parcel _data = start();
                _data.writeInt(cloudOnly ? 1 : 0);
                // call has already recycled _data; on success the reply belongs to this method,
                // which recycles it after reading.
                final Parcel _reply = call(TRANSACTION_queryActiveWakeWords, _data);
                try {
                    // Reads the presence marker, then WakeWords through its CREATOR; a null result
                    // comes back as null.
                    return _reply.readTypedObject(WakeWords.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public List<List<String>> queryApplicableWakeWords(final String locale) throws RemoteException {
                final Parcel _data = start();
                _data.writeString(locale);
                final Parcel _reply = call(TRANSACTION_queryApplicableWakeWords, _data);
                try {
                    // Undoes the framing writeStringLists wrote on the service side, giving null
                    // when the service returned null.
                    return readStringLists(_reply);
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public String queryAvailableWakeWords() throws RemoteException {
                final Parcel _data = start();
                final Parcel _reply = call(TRANSACTION_queryAvailableWakeWords, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public WakeWords queryWakeWordDescriptions() throws RemoteException {
                final Parcel _data = start();
                final Parcel _reply = call(TRANSACTION_queryWakeWordDescriptions, _data);
                try {
                    return _reply.readTypedObject(WakeWords.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public String queryWakeWordInfo(final List<String> wakeWords) throws RemoteException {
                final Parcel _data = start();
                // A null list is written as -1, and the Stub's createStringArrayList reads it back
                // as null.
                _data.writeStringList(wakeWords);
                final Parcel _reply = call(TRANSACTION_queryWakeWordInfo, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public boolean updateActiveWakeWords(final WakeWordUpdate update) throws RemoteException {
                final Parcel _data = start();
                _data.writeTypedObject(update, 0);
                final Parcel _reply = call(TRANSACTION_updateActiveWakeWords, _data);
                try {
                    // Any non-zero int is true; the Stub writes 1 or 0.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public boolean updateWakeWordInfo(final WakeWordUpdate update) throws RemoteException {
                final Parcel _data = start();
                _data.writeTypedObject(update, 0);
                final Parcel _reply = call(TRANSACTION_updateWakeWordInfo, _data);
                try {
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Every call starts here; the token must come before the arguments or enforceInterface
             * on the service side fails.
             */
            private static Parcel start() {
                final Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            private void send(final int transaction, final Parcel _data) throws RemoteException {
                try {
                    // One-way: there is no reply parcel, transact returns without waiting for the
                    // service, and the service's exceptions are not seen here.
                    mRemote.transact(transaction, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled even when transact throws, so callers never recycle _data
                    // themselves.
                    _data.recycle();
                }
            }

            /** A two-way call: the reply, once the service's exception, if any, is thrown. */
            private Parcel call(final int transaction, final Parcel _data) throws RemoteException {
                final Parcel _reply = Parcel.obtain();
                try {
                    // Flag 0 makes this block until the service's onTransact has returned.
                    mRemote.transact(transaction, _data, _reply, 0);
                    // Checks the header the Stub wrote with writeNoException, throwing here any
                    // exception the service wrote in its place, before the caller reads the
                    // result.
                    _reply.readException();
                    return _reply;
                } catch (RemoteException | RuntimeException e) {
                    // On failure the caller never receives the reply, so it is recycled here
                    // before rethrowing.
                    _reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is recycled on every path once transact is done with it.
                    _data.recycle();
                }
            }
        }
    }
}
