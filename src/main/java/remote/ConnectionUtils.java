/*
 * Sends a request body to the remote configuration service and reads its answer. writeBody must
 * come before readJson on the same connection, because it sets POST and output mode before the
 * output stream opens. readJson turns a 200 answer into a JSONObject. Any other status, or a body
 * that is not a JSON object, becomes a ConfigurationException. Both the success and the error
 * paths decode through read, which unwraps gzip when the Content-Encoding header asks for it and
 * decodes the bytes as UTF-8.
 */
package remote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import errors.ConfigurationException;

/**
 * The remote configuration service's wire: the request body is POSTed, the answer is JSON,
 * possibly gzip-encoded.
 */
public final class ConnectionUtils {
    /** A client version such as 1.3.0 in a version string. */
    public static final Pattern VERSION_PATTERN = Pattern.compile("\\d+\\.\\d+\\.\\d+");

    private ConnectionUtils() {
    }

    public static void writeBody(HttpURLConnection connection, byte[] body) throws IOException {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Fixed-length streaming sends the body without buffering it, with a Content-Length of
        // body.length; writing a different number of bytes than declared makes the output stream
        // throw.
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
    }

    /**
     * Any status other than 200 fails with the service's error text.
     */
    public static JSONObject readJson(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            // The error stream can be null, as when the server sent no body. The message then ends
            // at the status code, for example "failed with 503".
            InputStream error = connection.getErrorStream();
            throw new ConfigurationException("Remote configuration request failed with " + code
                    + (error == null ? "" : ": " + read(error, connection.getContentEncoding())));
        }
        try {
            return new JSONObject(read(connection.getInputStream(), connection.getContentEncoding()));
        } catch (JSONException e) {
            throw new ConfigurationException("The response is not a JSON object", e);
        }
    }

    private static String read(InputStream in, String encoding) throws IOException {
        // Any encoding other than gzip, a null header included, is read as it comes. The try
        // closes the wrapper, and with it the connection's stream.
        try (InputStream body = "gzip".equalsIgnoreCase(encoding) ? new GZIPInputStream(in) : in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = body.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
