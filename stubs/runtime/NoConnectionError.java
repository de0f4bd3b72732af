// Stand-in for an HTTP request library's (Volley) NoConnectionError.
package runtime;

public class NoConnectionError extends StorageException {
    public NoConnectionError() {
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
