package amazon.speech.util;

/**
 * Argument checks for the speech clients.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * @throws NullPointerException with {@code message} if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * @throws IllegalArgumentException naming {@code name} if {@code value} is null
     */
    public static <T> T checkVarNotNull(T value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
        return value;
    }

    /**
     * @throws IllegalArgumentException naming {@code name} if {@code value} is null or empty
     */
    public static String checkNotEmpty(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
        return value;
    }

    /**
     * @throws IllegalArgumentException naming {@code name} if {@code value} is not above zero
     */
    public static long checkPositiveNumber(long value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " must be positive");
        }
        return value;
    }
}
