package amazon.speech.simclient.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Binds without waiting: the connection, and the callbacks, come later on the main thread.
 */
public class AsyncServiceConnectionManager extends ServiceConnectionManager {
    @Override
    public boolean connect(Context context, Intent intent, ServiceConnection connection) {
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void disconnect(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }
}
