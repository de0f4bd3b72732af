package amazon.speech.simclient.common;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one client per service handle, created when the handle is registered.
 */
public class SimClient {

    /**
     * Thrown when a handle's service does not exist on the device.
     */
    public static class ServiceNotAvailableException extends Exception {
        public ServiceNotAvailableException(String message) {
            super(message);
        }
    }

    private final Map<SimClientServiceHandle<?>, BaseClient<?>> mClients = new ConcurrentHashMap<>();

    /**
     * Creates the handle's client unless one is registered already.
     *
     * @throws ServiceNotAvailableException when the handle's service does not exist
     */
    public synchronized void registerClient(Context context, SimClientServiceHandle<?> handle)
            throws ServiceNotAvailableException {
        if (mClients.containsKey(handle)) {
            return;
        }
        if (!handle.serviceExists(context)) {
            throw new ServiceNotAvailableException("No service for " + handle.getClass().getSimpleName());
        }
        mClients.put(handle, handle.createClient(context));
    }

    /**
     * @return the handle's client, or null when the handle was not registered
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseClient> T get(SimClientServiceHandle<T> handle) {
        return (T) mClients.get(handle);
    }
}
