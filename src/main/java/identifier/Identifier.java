package identifier;

import androidx.annotation.NonNull;

/**
 * An identifier value together with the timestamp it was created with.
 */
public interface Identifier {

    /** @return identifier value */
    @NonNull
    String getIdentifier();

    /**
     * whether this identifier contributes for the given flags
     *
     * @param contributionFlags flags to check
     * @return returns true if identifier contributes for these flags
     */
    boolean isContributing(int contributionFlags);

    /**
     * @return timestamp value given when the instance was created.
     */
    long getTimestamp();
}
