// Stand-in for the device's ECS form of the screen-timeout service (com.amazon.knight.ecs.ECService).
package device;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ecs.TimeoutPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process service that records the timeout policies the app pushes (transaction 1) and accepts
 * the other ECS calls.
 */
public final class EcsServiceStandIn extends Binder {
    public static final String DESCRIPTOR = "com.amazon.knight.ecs.IECService";

    public final List<TimeoutPolicy> policies = new ArrayList<>();

    public EcsServiceStandIn() {
        attachInterface(null, DESCRIPTOR);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 1 || code > 6) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == 1) {
            TimeoutPolicy policy = data.readInt() != 0 ? TimeoutPolicy.CREATOR.createFromParcel(data) : null;
            synchronized (policies) {
                policies.add(policy);
            }
        }
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
