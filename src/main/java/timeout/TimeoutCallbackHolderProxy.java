package timeout;

import android.os.IBinder;

/**
 * A client callback living in another process, as the service side receives it.
 */
public final class TimeoutCallbackHolderProxy implements TimeoutCallback {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
