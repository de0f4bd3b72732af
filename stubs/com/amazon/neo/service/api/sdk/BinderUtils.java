// Stand-in for the vendor's device-only service SDK: hands out the privileged services the device publishes.
package com.amazon.neo.service.api.sdk;

import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinderUtils {
    /** The privileged services of this device by name; the device's side fills it. */
    static final Map<String, IBinder> PUBLISHED = new ConcurrentHashMap<>();

    /** The device's side: offers {@code binder} as the privileged service {@code name}. */
    public static void publish(String name, IBinder binder) {
        PUBLISHED.put(name, binder);
    }

    /** Answers at once: the published service, or SERVICE_NOT_FOUND. */
    public void getPrivilegedService(String name, ServiceCallback callback) {
        final IBinder binder = PUBLISHED.get(name);
        if (binder != null) {
            callback.onServiceConnected(name, binder);
        } else {
            callback.onServiceFailed(name, "SERVICE_NOT_FOUND");
        }
    }

    /** The device keeps nothing per client, so there is nothing to release. */
    public void releasePrivilegedService(IBinder binder) {
    }
}
