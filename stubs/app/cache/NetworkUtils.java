// Stand-in for an HTTP request library's (Volley) network helpers: the not-modified answer from the cache entry, and body reading through a
// shared byte pool.
package app.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import runtime.NetworkResponse;
import runtime.PayloadRecord;
import runtime.Request;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static NetworkResponse notModifiedResponse(Request request, List headers) {
        PayloadRecord entry = request.getCacheEntry();
        return new NetworkResponse(entry == null ? null : entry.data, true, headers);
    }

    public static byte[] readBytes(InputStream in, int contentLength, ByteArrayPool pool) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(contentLength, 256));
        byte[] buffer = pool.takeBuffer(1024);
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            pool.returnBuffer(buffer);
        }
    }
}
