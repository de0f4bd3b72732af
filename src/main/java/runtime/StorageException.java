/*
 * Checked exception for storage errors, built bare, from a code, or wrapping a cause.
 */
package runtime;

public class StorageException extends Exception {
    public StorageException() {
        super();
    }

    public StorageException(final int code) {
    }

    public StorageException(final Throwable cause) {
        super(cause);
    }
}
