// Stand-in for another app's extension service: serves one extension that answers each message with its echo.
// A registration is answered with its success, a command with its success and its echo, an event
// "On<command>" carrying the command's payload; any other message is sent back as it is.
package device;

import android.content.Intent;
import android.os.IBinder;

import com.amazon.alexa.android.extension.discovery.ClientToken;
import com.amazon.alexa.android.extension.discovery.DiscoveryComponent;
import com.amazon.alexa.android.extension.discovery.DiscoveryEndpoint;
import com.amazon.alexa.android.extension.discovery.ExtensionHost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extension {@link #URI}, hosted the way an app serves one to others: bound by the extensions
 * action, it hears its clients through the discovery library's host and answers each message to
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
            try {
                final JSONObject message = new JSONObject(content);
                switch (message.optString("method")) {
                    case "Register":
                        sendMessage(endpoint, id, new JSONObject().put("method", "RegisterSuccess")
                                .put("version", "1.0").put("uri", URI).put("token", "echo-" + endpoint.clientId)
                                .toString());
                        return;
                    case "Command":
                        sendMessage(endpoint, id, new JSONObject().put("method", "CommandSuccess")
                                .put("version", "1.0").put("id", message.getInt("id")).toString());
                        sendMessage(endpoint, id, new JSONObject().put("method", "Event").put("version", "1.0")
                                .put("target", URI).put("name", "On" + message.getString("name"))
                                .put("payload", message.optJSONObject("payload")).toString());
                        return;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // Not an extension message: echoed as it is.
            }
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
