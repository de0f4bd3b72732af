// Stand-in for the device's context service, the speech service's side of ContextClient.
package device;

import amazon.speech.simclient.context.DeviceContext;
import amazon.speech.simclient.context.ISimClientContextServer;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the device context that would go with each event, one entry per namespace, name and
 * instance ("ns.name" or "ns.name#instance" to its payload), and records each call.
 */
public class ContextServer extends ISimClientContextServer.Stub {
    public static final String ACTION = "amazon.speech.simclient.context.BIND";

    /** The device context now held. */
    public final Map<String, String> entries = Collections.synchronizedMap(new TreeMap<>());

    private final List<String> mSent;

    public ContextServer(List<String> sent) {
        mSent = sent;
    }

    @Override
    public void addDeviceContext(DeviceContext deviceContext, boolean isHardUpdate) {
        final String key = key(deviceContext);
        mSent.add("addDeviceContext " + key + " " + deviceContext.getPayload()
                + (isHardUpdate ? " hard" : ""));
        entries.put(key, deviceContext.getPayload());
    }

    @Override
    public void removeDeviceContext(DeviceContext deviceContext) {
        final String key = key(deviceContext);
        mSent.add("removeDeviceContext " + key);
        synchronized (entries) {
            if (deviceContext.getInstance() != null) {
                entries.remove(key);
            } else {
                // Without an instance every entry of the namespace and name goes.
                entries.keySet().removeIf(k -> k.equals(key) || k.startsWith(key + "#"));
            }
        }
    }

    private static String key(DeviceContext context) {
        final String key = context.getNamespace() + "." + context.getName();
        return context.getInstance() == null ? key : key + "#" + context.getInstance();
    }
}
