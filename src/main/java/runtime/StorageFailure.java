/*
 * StorageException subtype with a no-argument constructor and a code constructor.
 */
package runtime;

public class StorageFailure extends StorageException {
    public StorageFailure() {
        super();
    }

    public StorageFailure(final int code) {
        super(0);
    }
}
