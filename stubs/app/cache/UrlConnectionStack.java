// Stand-in for an HTTP request library's (Volley) HTTP stack over HttpURLConnection.
package app.cache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import runtime.Header;
import runtime.Request;

public class UrlConnectionStack extends HttpStack {
    @Override
    public HttpResponse performRequest(Request request, Map additionalHeaders) throws IOException {
        // Unlike Volley's HurlStack, no request method, body or the request's own headers are set,
        // so every request goes out as a plain GET.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getTimeoutMs());
        for (Object key : additionalHeaders.keySet()) {
            connection.setRequestProperty((String) key, (String) additionalHeaders.get(key));
        }
        int code = connection.getResponseCode();
        List<Header> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() != null) {
                for (String value : field.getValue()) {
                    headers.add(new Header(field.getKey(), value));
                }
            }
        }
        InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        return new HttpResponse(code, headers, connection.getContentLength(), body);
    }
}
