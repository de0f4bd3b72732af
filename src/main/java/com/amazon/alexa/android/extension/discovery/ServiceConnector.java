package com.amazon.alexa.android.extension.discovery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds the services of extension URIs, one binding per URI, and tells each connection when its
 * service connects or its process goes.
 */
public final class ServiceConnector {
    private final Map<String, ServiceConnection> mBindings = new ConcurrentHashMap<>();

    /** False when no service on the device serves {@code uri} or it can't be bound. */
    public boolean bind(Context context, String uri, ExtensionConnection connection) {
        final DiscoveryComponent discovery = DiscoveryComponent.obtain(context);
        final ExtensionServiceInfo info;
        synchronized (discovery) {
            info = discovery.services.get(uri);
        }
        if (info == null) {
            return false;
        }
        final ServiceConnection binding = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                connection.onServiceConnected(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                connection.onServiceDisconnected();
            }
        };
        if (!context.bindService(new Intent(DiscoveryComponent.ACTION).setComponent(info.component),
                binding, Context.BIND_AUTO_CREATE)) {
            return false;
        }
        mBindings.put(uri, binding);
        return true;
    }

    public void unbind(Context context, String uri) {
        final ServiceConnection binding = mBindings.remove(uri);
        if (binding != null) {
            context.unbindService(binding);
        }
    }
}
