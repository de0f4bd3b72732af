// Stand-in for the device's screen-timeout service (com.amazon.alexa.timeoutmanager.TimeoutService).
package device;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.RemoteException;

import app.ecs.TimeoutPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-process service answering the timeout client's one-way calls: it records each call, keeps each
 * registered client's callback binder, and when a started timeout runs out (policy seconds, on the
 * main looper) it calls the client back with the timeout transaction.
 */
public final class TimeoutServiceStandIn extends Binder {
    public static final String DESCRIPTOR = "com.amazon.alexa.timeoutclient.ITimeoutService";
    public static final String CLIENT_DESCRIPTOR = "com.amazon.alexa.timeoutclient.ITimeoutClient";
    /** Client transactions: 1 brought to front, 2 start, 3 cancel, 4 timed out, 5 refresh. */
    public static final int CLIENT_TIMED_OUT = 4;
    static final String[] CALLS = {null, "registerClient", "startTimeout", "cancelTimeout", "notifyBroughtToFront", "dismissTimeout", "setClientLabel", "resetTimeout"};

    /** Each call as "name uuid [policy|label]". */
    public final List<String> calls = new ArrayList<>();
    public final HashMap<ParcelUuid, IBinder> clients = new HashMap<>();
    public final HashMap<ParcelUuid, Runnable> timers = new HashMap<>();
    public final HashMap<ParcelUuid, TimeoutPolicy> policies = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TimeoutServiceStandIn() {
        attachInterface(null, DESCRIPTOR);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 1 || code >= CALLS.length) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        ParcelUuid uuid = data.readInt() != 0 ? ParcelUuid.CREATOR.createFromParcel(data) : null;
        String call = CALLS[code] + " " + uuid;
        switch (code) {
            case 1:
                clients.put(uuid, data.readStrongBinder());
                call += " " + readPolicy(data);
                break;
            case 2:
                TimeoutPolicy policy = readPolicy(data);
                call += " " + policy;
                schedule(uuid, policy);
                break;
            case 3:
            case 5:
                Runnable cancelled = timers.remove(uuid);
                if (cancelled != null) {
                    handler.removeCallbacks(cancelled);
                }
                break;
            case 6:
                call += " " + data.readString();
                break;
            case 7:
                if (timers.containsKey(uuid)) {
                    schedule(uuid, policies.get(uuid));
                }
                break;
            default:
                break;
        }
        synchronized (calls) {
            calls.add(call);
        }
        return true;
    }

    private static TimeoutPolicy readPolicy(Parcel data) {
        return data.readInt() != 0 ? TimeoutPolicy.CREATOR.createFromParcel(data) : null;
    }

    private void schedule(ParcelUuid uuid, TimeoutPolicy policy) {
        policies.put(uuid, policy);
        Runnable old = timers.remove(uuid);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        if (policy == null || policy.seconds == TimeoutPolicy.MAX_TIMEOUT_SEC) {
            return;
        }
        Runnable fire = () -> {
            timers.remove(uuid);
            callClient(uuid, CLIENT_TIMED_OUT);
        };
        timers.put(uuid, fire);
        handler.postDelayed(fire, policy.seconds * 1000L);
    }

    /** Sends one client transaction to a registered client; false when it is unknown or gone. */
    public boolean callClient(ParcelUuid uuid, int code) {
        IBinder client = clients.get(uuid);
        if (client == null) {
            return false;
        }
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(CLIENT_DESCRIPTOR);
            return client.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            return false;
        } finally {
            data.recycle();
        }
    }
}
