package amazon.speech.simclient.endpointstate.util.log;

/**
 * Utility class for generating log tags.
 */
public final class LogTag {

    private static final String BASE_TAG = "ESF_";

    /**
     * This matches the tag length that Android's Log.isLoggable accepts; longer tags are rejected
     * on some platform releases.
     */
    private static final int MAX_TAG_LENGTH = 23;

    private LogTag() {
        // This throws, so even a reflective call cannot create an instance.
        throw new AssertionError();
    }

    /**
     * Generates a log tag for the given class. Tags longer than {@value MAX_TAG_LENGTH}
     * characters are truncated to that length.
     *
     * @param cls The class for which the tag is generated.
     * @return The tag for the specified class.
     */
    public static String forClass(Class<?> cls) {
        String tag = BASE_TAG + cls.getSimpleName();
        if (tag.length() > MAX_TAG_LENGTH) {
            // For example, "ESF_" plus a 25-character class name gives 29 characters, cut back to
            // 23. Only 19 characters of the name survive, so classes sharing those 19 characters
            // get the same tag.
            tag = tag.substring(0, MAX_TAG_LENGTH);
        }
        return tag;
    }
}
