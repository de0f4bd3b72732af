// Stand-in for the remote configuration service: a loopback HTTP server on this machine that
// answers QueryConfiguration requests with the configuration it is given.
package remote;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class RemoteConfigServerStandIn {
    /** Each request body received. */
    public final List<String> requests = new ArrayList<>();
    private final HttpServer server;
    private volatile String configuration = "{}";
    private volatile String entityTag = "0";

    public RemoteConfigServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            synchronized (requests) {
                requests.add(body);
            }
            String answer;
            try {
                String seen = new JSONObject(body).optString("lastSeenEntityTag", null);
                JSONObject json = new JSONObject();
                boolean updated = !entityTag.equals(seen);
                json.put("updatedConfigurationAvailable", updated);
                json.put("entityTag", entityTag);
                if (updated) {
                    json.put("resultVariables", configuration);
                }
                answer = json.toString();
            } catch (Exception e) {
                answer = null;
            }
            byte[] bytes = (answer == null ? "{\"message\":\"bad request\"}" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 400 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The configuration served from now on, under a new entity tag. */
    public void setConfiguration(String json, String tag) {
        configuration = json;
        entityTag = tag;
    }

    public String endpoint() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
