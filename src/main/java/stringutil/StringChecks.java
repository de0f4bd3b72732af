package stringutil;

/**
 * String checks shared by the package data store client.
 */
public final class StringChecks {
    private StringChecks() {
    }

    /** Whether the text is null, empty or only whitespace. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
