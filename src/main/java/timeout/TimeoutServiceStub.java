/*
 * Service-side Binder dispatcher for the timeout service. onTransact checks the interface token,
 * unpacks the arguments that TimeoutServiceProxy writes for each code from 1 to 7, and calls the
 * matching abstract TimeoutService method, which a subclass implements. Arguments are read in
 * exactly the order the proxy writes them, and no reply is written, which fits the one-way calls
 * the proxy makes.
 */
package timeout;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.RemoteException;

import app.ecs.TimeoutPolicy;

public abstract class TimeoutServiceStub extends Binder implements TimeoutService {
    public static final int defaultFlags = 0;

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public TimeoutServiceStub() {
        attachInterface(this, "com.amazon.alexa.timeoutclient.ITimeoutService");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        TimeoutCallback clientCallback;
        ParcelUuid clientId;
        TimeoutPolicy policy;
        switch (code) {
            case 1:
                // enforceInterface checks the token the proxy wrote first and throws if it does
                // not match, before any argument is read.
                data.enforceInterface("com.amazon.alexa.timeoutclient.ITimeoutService");
                // A flag int of 0 means the proxy wrote no ParcelUuid, so clientId stays null and
                // nothing more is read for it.
                if (data.readInt() != 0) {
                    clientId = (ParcelUuid) ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    clientId = null;
                }
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    clientCallback = null;
                } else {
                    // If the binder lives in this process, queryLocalInterface returns the
                    // client's own stub and that object is used directly. Otherwise the binder is
                    // wrapped in a TimeoutCallbackHolderProxy that points at it.
                    IInterface iin = binder.queryLocalInterface("com.amazon.alexa.timeoutclient.ITimeoutClient");
                    if (iin == null || !(iin instanceof TimeoutCallback)) {
                        TimeoutCallbackHolderProxy proxy = new TimeoutCallbackHolderProxy();
                        clientCallback = proxy;
                        proxy.remote = binder;
                    } else {
                        clientCallback = (TimeoutCallback) iin;
                    }
                }
                if (data.readInt() != 0) {
                    policy = (TimeoutPolicy) TimeoutPolicy.CREATOR.createFromParcel(data);
                } else {
                    policy = null;
                }
                // The timeout long is read last, after the policy, because that is where the proxy
                // put it; reading in any other order would misparse the parcel.
                registerClient(clientId, clientCallback, policy, data.readLong());
                return true;
            case 2:
                data.enforceInterface("com.amazon.alexa.timeoutclient.ITimeoutService");
                if (data.readInt() != 0) {
                    clientId = (ParcelUuid) ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    clientId = null;
                }
                if (data.readInt() != 0) {
                    policy = (TimeoutPolicy) TimeoutPolicy.CREATOR.createFromParcel(data);
                } else {
                    policy = null;
                }
                // Same layout as code 1 without the callback binder: the clientId flag and value,
                // then the policy flag and value, then the timeout.
                startTimeout(clientId, policy, data.readLong());
                return true;
            case 3:
                data.enforceInterface("com.amazon.alexa.timeoutclient.ITimeoutService");
                if (data.readInt() != 0) {
                    clientId = (ParcelUuid) ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    clientId = null;
                }
                cancelTimeout(clientId);
                return true;
            case 4:
                data.enforceInterface("com.amazon.alexa.timeoutclient.ITimeoutService");
                if (data.readInt() != 0) {
                    clientId = (ParcelUuid) ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    clientId = null;
                }
                notifyBroughtToFront(clientId);
                return true;
            case 5:
                data.enforceInterface("com.amazon.alexa.timeoutclient.ITimeoutService");
                if (data.readInt() != 0) {
                    clientId = (ParcelUuid) ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    clientId = null;
                }
                dismissTimeout(clientId);
                return true;
            case 6:
                data.enforceInterface("com.amazon.alexa.timeoutclient.ITimeoutService");
                if (data.readInt() != 0) {
                    clientId = (ParcelUuid) ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    clientId = null;
                }
                // The label may be null, matching the proxy's writeString.
                setClientLabel(clientId, data.readString());
                return true;
            case 7:
                data.enforceInterface("com.amazon.alexa.timeoutclient.ITimeoutService");
                if (data.readInt() != 0) {
                    clientId = (ParcelUuid) ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    clientId = null;
                }
                resetTimeout(clientId);
                return true;
            // Answers a query for the interface descriptor by writing the descriptor string into
            // the reply.
            case 1598968902:
                reply.writeString("com.amazon.alexa.timeoutclient.ITimeoutService");
                return true;
            // Unrecognized codes go to Binder's default handling.
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
