/*
 * Binder contract through which a speech service schedules speech marks, each passed as a string,
 * or cancels the marks already scheduled. Proxy sends each call one-way, carrying only the
 * interface token and any argument. Stub.onTransact checks the token and dispatches code 1 to
 * scheduleSpeechMark and code 2 to cancelScheduledSpeechMarks. asInterface hands back the
 * in-process implementation when the binder has one attached, which avoids marshalling, and a
 * Proxy otherwise.
 */
package amazon.speech.simclient.tts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISpeechMarksListener extends IInterface {
    public static final String DESCRIPTOR = "amazon.speech.simclient.tts.ISpeechMarksListener";

    public static abstract class Stub extends Binder implements ISpeechMarksListener {
        static final int TRANSACTION_cancelScheduledSpeechMarks = 2;
        static final int TRANSACTION_scheduleSpeechMark = 1;

        public static class Proxy implements ISpeechMarksListener {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void cancelScheduledSpeechMarks() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISpeechMarksListener.DESCRIPTOR);
                    // Cancel carries no payload beyond the token. Flag 1 makes the call one-way,
                    // so there is no reply parcel and the caller does not wait for the listener.
                    this.mRemote.transact(2, _data, (Parcel) null, 1);
                } finally {
                    // Recycled in finally so that the pooled parcel is returned even if transact
                    // fails.
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return ISpeechMarksListener.DESCRIPTOR;
            }

            public void scheduleSpeechMark(String playMark) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISpeechMarksListener.DESCRIPTOR);
                    _data.writeString(playMark);
                    // Code 1 must stay in step with TRANSACTION_scheduleSpeechMark and with the
                    // dispatch in onTransact, or marks would reach the wrong method.
                    this.mRemote.transact(1, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface return this object directly for
            // callers in the same process.
            attachInterface(this, ISpeechMarksListener.DESCRIPTOR);
        }

        public static ISpeechMarksListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(ISpeechMarksListener.DESCRIPTOR);
            // If no local interface is attached, or it has another type, every call is marshalled
            // through a Proxy.
            if (iin == null || !(iin instanceof ISpeechMarksListener)) {
                return new Proxy(obj);
            }
            return (ISpeechMarksListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token check applies only to codes from 1 to 16777215 and throws on a mismatch
            // before any argument is read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(ISpeechMarksListener.DESCRIPTOR);
            }
            // This code is answered by writing the descriptor into the reply; the data parcel is
            // not read.
            if (code == 1598968902) {
                reply.writeString(ISpeechMarksListener.DESCRIPTOR);
                return true;
            } else if (code == 1) {
                scheduleSpeechMark(data.readString());
                return true;
            } else if (code != 2) {
                // Codes other than 1, 2 and the descriptor query are passed on to
                // Binder.onTransact.
                return super.onTransact(code, data, reply, flags);
            } else {
                cancelScheduledSpeechMarks();
                return true;
            }
        }
    }

    /**
     * A no-op implementation whose asBinder returns null.
     */
    public class Default implements ISpeechMarksListener {
        public IBinder asBinder() {
            return null;
        }

        public void cancelScheduledSpeechMarks() {
        }

        public void scheduleSpeechMark(String playMark) {
        }
    }

    void cancelScheduledSpeechMarks() throws RemoteException;

    void scheduleSpeechMark(String str) throws RemoteException;
}
