package identifier;

import androidx.annotation.NonNull;

/**
 * BaseIdentifier is an extendable base holding an identifier value
 * and the timestamp at which it was created.
 */
public abstract class BaseIdentifier implements Identifier {
    /**
     * @param identifier identifier value, must not be null
     * @param timestamp timestamp associated with this identifier
     */
    public BaseIdentifier(@NonNull String identifier, long timestamp) {
        // Checked explicitly, so a null identifier fails at construction and not later in
        // getIdentifier or toString.
        if (identifier == null) {
            throw new NullPointerException("identifier is marked non-null but is null");
        }
        this.identifier = identifier;
        this.timestamp = timestamp;
    }

    @NonNull
    @Override
    public final String getIdentifier() {
        return this.identifier;
    }

    /** Contributes for every flag value except 0 and 4. */
    @Override
    public final boolean isContributing(int flags) {
        // Only the exact values 0 and 4 are excluded, and no bit test is done. For example, 5
        // (4|1) and 6 (4|2) still contribute.
        return flags != 0 && flags != 4;
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    @NonNull
    public final String toString() {
        return "[Id: " + identifier + ", timestamp: " + timestamp + ", contribution: ALL]";
    }

    @NonNull
    public final String identifier;
    public final long timestamp;
}
