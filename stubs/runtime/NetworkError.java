// Stand-in for an HTTP request library's (Volley) NetworkError.
package runtime;

public class NetworkError extends StorageException {
    public NetworkError() {
    }
}
