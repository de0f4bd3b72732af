package binding;

import android.content.Context;
import android.os.IBinder;

import app.ecs.TimeoutPolicy;

/**
 * Base of the clients that TimeoutServiceConnection drives for the service it bound: it keeps the
 * current policy and receives the binder, the unbind, the app's timeout events and the lifecycle
 * of the activity that owns the timeout.
 */
public abstract class AppComponent {
    public Object config;

    public AppComponent(Object config) {
        this.config = config;
    }

    public abstract void onBind(IBinder service);

    public abstract void onUnbind();

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onUpdate(Context context, int updateType);

    public abstract void onRefresh();

    public abstract void setConfig(TimeoutPolicy config);
}
