// Stand-in for an HTTP request library's (Volley) HTTP response: status, headers, body stream and length.
package app.cache;

import java.io.InputStream;
import java.util.List;

public final class HttpResponse {
    public final int statusCode;
    public final List headers;
    public final int contentLength;
    public final InputStream content;

    public HttpResponse(int statusCode, List headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }
}
