// Stand-in for an HTTP request library's (Volley) ServerError.
package runtime;

public class ServerError extends StorageException {
    public ServerError(int code) {
        super(code);
    }
}
