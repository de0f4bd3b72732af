// Stand-in for an HTTP request library's (Volley) network response.
package runtime;

import java.util.List;

public class NetworkResponse {
    public final byte[] data;
    public final boolean notModified;
    public final List headers;

    public NetworkResponse(byte[] data, boolean notModified, List headers) {
        this.data = data;
        this.notModified = notModified;
        this.headers = headers;
    }
}
