// Stand-in for an HTTP request library's (Volley) ClientError.
package runtime;

public class ClientError extends StorageException {
    public ClientError(int code) {
        super(code);
    }
}
