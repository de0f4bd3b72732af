/*
 * Defines a one-way binder interface through which a client reports named timer and counter
 * metrics, each tagged with a keyword and optionally a GenericMetadataHelper. Callers obtain an
 * implementation through Stub.asInterface, which returns the local Stub when the binder lives in
 * the same process and otherwise wraps the binder in a Proxy. The Proxy writes the interface token
 * and the arguments into a Parcel and sends them under a per-method transaction code. The
 * receiving Stub's onTransact checks the token, reads the arguments back in the same order and
 * dispatches to the abstract method. Default is an implementation whose methods do nothing.
 */
package amazon.speech.simclient.event;

import amazon.speech.simclient.common.GenericMetadataHelper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface for recording client metrics (timers and counters).
 */
public interface IClientMetrics extends IInterface {

    /**
     * Nullable Parcelable helpers that put an int marker before each object, 1 when present and 0
     * for null, so both sides agree on whether a payload follows.
     */
    class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            // A zero marker returns null without calling the creator, and any other value lets the
            // creator read the object that follows.
            return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T val, int parcelableFlags) {
            if (val != null) {
                parcel.writeInt(1);
                val.writeToParcel(parcel, parcelableFlags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    /**
     * Every Proxy call writes this token first and onTransact checks it, so both processes must
     * use the identical string.
     */
    String DESCRIPTOR = "amazon.speech.simclient.event.IClientMetrics";

    /**
     * Record a timer value.
     * 
     * @param clientName
     *            Name of the client.
     * @param metricName
     *            Name of the metric.
     * @param keyword
     *            Keyword.
     * @param timer
     *            Timer value.
     */
    void recordTimer(String clientName, String metricName, String keyword, long timer) throws RemoteException;

    /**
     * Record a counter value.
     * 
     * @param clientName
     *            Name of the client.
     * @param metricName
     *            Name of the metric.
     * @param keyword
     *            Keyword.
     * @param counter
     *            Counter value.
     */
    void recordCounter(String clientName, String metricName, String keyword, int counter) throws RemoteException;

    /**
     * Record a counter value.
     * 
     * @param clientName
     *            Name of the client.
     * @param metricName
     *            Name of the metric.
     * @param keyword
     *            Keyword.
     * @param counter
     *            Counter value.
     * @param genericMetadataHelper additional metadata, may be null
     */
    void recordCounterWithMetadata(String clientName, String metricName, String keyword, int counter,
                                   GenericMetadataHelper genericMetadataHelper) throws RemoteException;

    /**
     * Record a timer value.
     *
     * @param clientName
     *            Name of the client.
     * @param metricName
     *            Name of the metric.
     * @param keyword
     *            Keyword.
     * @param timer
     *            Timer value.
     * @param genericMetadataHelper additional metadata, may be null
     */
    void recordTimerWithMetadata(String clientName, String metricName, String keyword, long timer,
                                 GenericMetadataHelper genericMetadataHelper) throws RemoteException;

    /**
     * Binder stub for {@link IClientMetrics}.
     */
    abstract class Stub extends Binder implements IClientMetrics {
        /**
         * The codes are not numbered in declaration order: the metadata timer call comes first,
         * then plain timer, plain counter and metadata counter. Proxy and Stub share these
         * constants, so renumbering one changes the wire protocol for any peer built against the
         * old values.
         */
        static final int TRANSACTION_recordCounter = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_recordTimer = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_recordTimerWithMetadata = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_recordCounterWithMetadata = IBinder.FIRST_CALL_TRANSACTION + 3;

        /**
         * Convert a {@link IBinder} object into {@link IClientMetrics} interface.
         * 
         * @param binder
         *            The binder object.
         * @return the {@link IClientMetrics} interface.
         */
        public static IClientMetrics asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null result means the binder belongs to this process, so calls go straight to
            // the object without marshalling.
            final IInterface localInterface = binder.queryLocalInterface(IClientMetrics.DESCRIPTOR);
            if (localInterface != null && localInterface instanceof IClientMetrics) {
                return (IClientMetrics) localInterface;
            }
            return new Proxy(binder);
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it locally.
            attachInterface(this, IClientMetrics.DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // These bounds equal FIRST_CALL_TRANSACTION and LAST_CALL_TRANSACTION, so only user
            // transaction codes must carry the interface token. INTERFACE_TRANSACTION and other
            // system codes fall outside the range and are not checked.
            if ((code >= 1) && (code <= 16777215)) {
                data.enforceInterface(IClientMetrics.DESCRIPTOR);
            }
            switch (code) {
            case INTERFACE_TRANSACTION:
                // Answers descriptor queries, and this is the only place the reply parcel is
                // written because every other call is one-way.
                reply.writeString(IClientMetrics.DESCRIPTOR);
                return true;
            case TRANSACTION_recordTimerWithMetadata:
                // Java evaluates arguments left to right, so the three strings, the long and the
                // optional metadata are read in exactly the order the Proxy wrote them.
                recordTimerWithMetadata(data.readString(), data.readString(), data.readString(),
                        data.readLong(), _Parcel.readTypedObject(data, GenericMetadataHelper.CREATOR));
                return true;
            case TRANSACTION_recordTimer:
                recordTimer(data.readString(), data.readString(), data.readString(), data.readLong());
                return true;
            case TRANSACTION_recordCounter:
                recordCounter(data.readString(), data.readString(), data.readString(), data.readInt());
                return true;
            case TRANSACTION_recordCounterWithMetadata:
                recordCounterWithMetadata(data.readString(), data.readString(), data.readString(),
                        data.readInt(), _Parcel.readTypedObject(data, GenericMetadataHelper.CREATOR));
                return true;
            default:
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IClientMetrics {

            /**
             * The remote binder that every call is sent to, which asBinder also returns.
             */
            private IBinder mRemote;

            public Proxy(final IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return IClientMetrics.DESCRIPTOR;
            }

            public void recordTimerWithMetadata(final String clientName, final String metricName, final String keyword,
                                                final long timer, GenericMetadataHelper genericMetadataHelper) throws RemoteException {
                // The parcel is taken from the pool and recycled in finally, so it is returned
                // even when transact throws.
                final Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IClientMetrics.DESCRIPTOR);
                    parcel.writeString(clientName);
                    parcel.writeString(metricName);
                    parcel.writeString(keyword);
                    parcel.writeLong(timer);
                    // With no metadata, only a 0 marker is written, which matches readTypedObject
                    // on the receiving side.
                    _Parcel.writeTypedObject(parcel, genericMetadataHelper, 0);
                    // FLAG_ONEWAY with a null reply makes the call return without waiting for the
                    // remote method, so exceptions thrown there are not reported back to the
                    // caller.
                    mRemote.transact(Stub.TRANSACTION_recordTimerWithMetadata, parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }
            public void recordTimer(final String clientName, final String metricName, final String keyword,
                    final long timer) throws RemoteException {
                final Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IClientMetrics.DESCRIPTOR);
                    parcel.writeString(clientName);
                    parcel.writeString(metricName);
                    parcel.writeString(keyword);
                    parcel.writeLong(timer);
                    mRemote.transact(Stub.TRANSACTION_recordTimer, parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }

            public void recordCounter(final String clientName, final String metricName, final String keyword,
                    final int counter) throws RemoteException {
                final Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IClientMetrics.DESCRIPTOR);
                    parcel.writeString(clientName);
                    parcel.writeString(metricName);
                    parcel.writeString(keyword);
                    // Counters travel as an int while timers use a long, so the Stub must use
                    // readInt for the counter codes and readLong for the timer codes.
                    parcel.writeInt(counter);
                    mRemote.transact(Stub.TRANSACTION_recordCounter, parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }
            public void recordCounterWithMetadata(final String clientName, final String metricName, final String keyword,
                                     final int counter, GenericMetadataHelper genericMetadataHelper) throws RemoteException {
                final Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(IClientMetrics.DESCRIPTOR);
                    parcel.writeString(clientName);
                    parcel.writeString(metricName);
                    parcel.writeString(keyword);
                    parcel.writeInt(counter);
                    _Parcel.writeTypedObject(parcel, genericMetadataHelper, 0);
                    mRemote.transact(Stub.TRANSACTION_recordCounterWithMetadata, parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }

        }
    }

    /**
     * Default implementation.
     */
    class Default implements IClientMetrics {
        /**
         * Returns null because no binder backs this object.
         */
        public IBinder asBinder() {
            return null;
        }

        /**
         * Every method of this class discards its arguments, so calls made through it record
         * nothing.
         */
        public void recordTimer(final String clientName, final String metricName, final String keyword,
                                final long timer) {
        }

        public void recordCounter(final String clientName, final String metricName, final String keyword,
                final int counter) {
        }

        public void recordCounterWithMetadata(final String clientName, final String metricName, final String keyword,
                final int counter, GenericMetadataHelper genericMetadataHelper) {
        }

        public void recordTimerWithMetadata(final String clientName, final String metricName, final String keyword,
                final long timer, GenericMetadataHelper genericMetadataHelper) {
        }
    }
}
