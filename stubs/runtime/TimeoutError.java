// Stand-in for an HTTP request library's (Volley) TimeoutError.
package runtime;

public class TimeoutError extends StorageException {
    public TimeoutError() {
    }
}
