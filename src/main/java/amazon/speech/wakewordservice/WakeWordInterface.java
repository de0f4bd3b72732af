/*
 * Defines the id and status that wake word objects expose, with Status mapping between the enum
 * constants and the integers 0 and 1 used wherever status is stored or sent as a number.
 */
package amazon.speech.wakewordservice;

import androidx.annotation.Nullable;

public interface WakeWordInterface {

    /**
     * Wake word status values.
     */
    enum Status {
        STATUS_DISABLED(0),
        STATUS_ENABLED(1);

        private final int mValue;

        Status(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        @Nullable
        public static Status fromValue(@Nullable Integer status) {
            if (null == status) {
                return null;
            }
            // Linear search over the constants; null or any integer other than 0 and 1 yields null
            // rather than an exception.
            for (Status candidate : values()) {
                if (candidate.getValue() == status) {
                    return candidate;
                }
            }
            return null;
        }
    }

    /**
     * Wake word identifier.
     *
     * @return wake word id
     */
    @Nullable
    String getId();

    /**
     * Wake word status
     *
     * @return wake word status
     */
    @Nullable
    Status getStatus();

}
