// Stand-in for another app's extension service: serves one extension that answers each message with its echo.
package device;

import android.content.Intent;
import android.os.IBinder;

import com.amazon.alexa.android.extension.discovery.ClientToken;
import com.amazon.alexa.android.extension.discovery.DiscoveryComponent;
import com.amazon.alexa.android.extension.discovery.DiscoveryEndpoint;
import com.amazon.alexa.android.extension.discovery.ExtensionHost;

/**
 * The extension {@link #URI}, hosted the way an app serves one to others: bound by the extensions
 * action, it hears its clients through the discovery library's host and sends each message back to
 * the listener that sent it.
 */
public class RemoteExtensionService extends RecordingService {
    public static final String PACKAGE = "com.example.echo";
    public static final String URI = "ext:echo:10";

    private final ClientToken mExtension = new ClientToken() {
        @Override
        public String getName() {
            return URI;
        }

        @Override
        public void onConnect(DiscoveryEndpoint endpoint, String service) {
            sent.add("onConnect " + service);
        }

        @Override
        public void onConnectionClosed(DiscoveryEndpoint endpoint, String reason) {
            sent.add("onConnectionClosed " + reason);
        }

        @Override
        public void onMessage(DiscoveryEndpoint endpoint, int id, String content) {
            sent.add("onMessage " + content);
            sendMessage(endpoint, id, content);
        }
    };

    private ExtensionHost mHost;

    @Override
    public void onCreate() {
        mHost = new ExtensionHost(mExtension, getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return DiscoveryComponent.ACTION.equals(intent.getAction()) ? mHost : null;
    }
}
