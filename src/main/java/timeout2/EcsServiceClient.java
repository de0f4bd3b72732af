/*
 * Keeps a binder-backed service handle and pushes the current timeout policy to it on bind and on
 * updates of a matching type. onBind resolves the binder to either an in-process implementation or
 * a proxy, then re-sends the stored config. setConfig stores the policy before trying the service,
 * so a policy set while unbound is delivered on the next bind. Unbind and destroy only drop the
 * handle.
 */
package timeout2;

import binding.AppComponent;

import app.ecs.ECServiceProxy;
import app.ecs.IECService;
import app.ecs.TimeoutPolicy;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.J_2;

import java.util.Objects;

public final class EcsServiceClient extends AppComponent {
    public IECService service;
    public EcsServiceClient(final TimeoutPolicy defaultPolicy) {
        super(defaultPolicy);
    }

    @Override
    public void onBind(IBinder service) {
        IECService ecService;
        if (service == null) {
            ecService = null;
        } else {
            // Use the in-process implementation if there is one, else wrap the remote binder
            IInterface local = service.queryLocalInterface("com.amazon.knight.ecs.IECService");
            if (local instanceof IECService) {
                ecService = (IECService) local;
            } else {
                ECServiceProxy proxy = new ECServiceProxy();
                proxy.remote = service;
                ecService = proxy;
            }
        }
        this.service = ecService;
        setConfig((TimeoutPolicy) config);
    }

    @Override
    public void onUnbind() {
        service = null;
    }

    @Override
    public void onDestroy() {
        service = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onUpdate(final Context context, final int updateType) {
        // Only updates for which J_2.a(updateType, 1) holds re-send the policy; other updates do
        // nothing.
        if (J_2.a(updateType, 1)) {
            setConfig((TimeoutPolicy) config);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void setConfig(final TimeoutPolicy config) {
        Objects.toString(config);
        this.config = config;
        // While unbound, the policy is only stored.
        if (service != null) {
            try {
                service.setTimeoutPolicy(config);
            } catch (RemoteException e) {
                // The failure is logged and swallowed. The stored config is already updated and is
                // sent again on the next bind.
                Log.e("a", "setTimeout failed", e);
            }
        }
    }
}
