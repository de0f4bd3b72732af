/*
 * Defines the binder protocol for recording a directive's user perceived latency. Each of three
 * calls ships one Bundle record to the receiving Stub in a one-way transaction. The Proxy's shared
 * send helper writes the token and the bundle, and the Stub reads the bundle back and dispatches
 * by code. The caller does not wait and learns nothing of the outcome.
 */
package amazon.speech.simclient.metrics.upl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The UPL service's records of a directive's user perceived latency. Each record is a bundle
 * that its class writes ({@code toBundle}) and reads back ({@code fromBundle}); all calls are
 * one-way.
 */
public interface IUplMetricEventServer extends IInterface {

    /**
     * Checked against the token in every call parcel and used by queryLocalInterface, so sender
     * and receiver must agree on it exactly.
     */
    String DESCRIPTOR = "amazon.speech.simclient.metrics.upl.IUplMetricEventServer";

    /**
     * A {@code DefaultProcessingPoint}: the directive's UPL is complete.
     */
    void recordUserPerceivedLatency(Bundle record) throws RemoteException;

    /**
     * A {@code CustomProcessingPoint}: a named segment of the device's processing.
     */
    void recordDeviceProcessingSegment(Bundle record) throws RemoteException;

    /**
     * An {@code UplMetadata}: metadata for the directive's custom points.
     */
    void attachMetadataCustomProcessingPoint(Bundle record) throws RemoteException;

    abstract class Stub extends Binder implements IUplMetricEventServer {
        /**
         * Codes are 1 to 3. recordUserPerceivedLatency is code 1 here but code 2 in
         * INonAlexaUplMetricEventServer, so this numbering belongs to this interface alone.
         */
        static final int TRANSACTION_recordUserPerceivedLatency = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_recordDeviceProcessingSegment = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_attachMetadataCustomProcessingPoint = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Lets asInterface return this object directly when caller and service share a
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUplMetricEventServer asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so it gets wrapped in a Proxy.
            if (iInterface instanceof IUplMetricEventServer) {
                return (IUplMetricEventServer) iInterface;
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
            // Only call codes are checked against the token, and a mismatch makes enforceInterface
            // throw before any record is read.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_recordUserPerceivedLatency:
                    // A null record from the Proxy arrives as null, so implementations see null
                    // rather than an empty Bundle.
                    this.recordUserPerceivedLatency(data.readTypedObject(Bundle.CREATOR));
                    return true;
                case TRANSACTION_recordDeviceProcessingSegment:
                    this.recordDeviceProcessingSegment(data.readTypedObject(Bundle.CREATOR));
                    return true;
                case TRANSACTION_attachMetadataCustomProcessingPoint:
                    this.attachMetadataCustomProcessingPoint(data.readTypedObject(Bundle.CREATOR));
                    return true;
                default:
                    // Codes this interface does not define go to Binder, which returns false for
                    // ones it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IUplMetricEventServer {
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
            public void recordUserPerceivedLatency(final Bundle record) throws RemoteException {
                send(TRANSACTION_recordUserPerceivedLatency, record);
            }

            @Override
            public void recordDeviceProcessingSegment(final Bundle record) throws RemoteException {
                send(TRANSACTION_recordDeviceProcessingSegment, record);
            }

            @Override
            public void attachMetadataCustomProcessingPoint(final Bundle record) throws RemoteException {
                send(TRANSACTION_attachMetadataCustomProcessingPoint, record);
            }

            /**
             * All three calls go through here, writing the token and then the bundle in the order
             * the Stub reads them.
             */
            private void send(final int transaction, final Bundle record) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(record, 0);
                    // FLAG_ONEWAY with a null reply means transact returns without waiting, and a
                    // failure on the receiving side does not come back here.
                    mRemote.transact(transaction, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
