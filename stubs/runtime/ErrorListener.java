// Stand-in for an HTTP request library's (Volley) error listener.
package runtime;

public interface ErrorListener {
    void onError(StorageException error);
}
