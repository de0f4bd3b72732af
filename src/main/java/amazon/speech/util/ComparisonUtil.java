package amazon.speech.util;

/**
 * Contains static methods used to compare objects.
 */

public class ComparisonUtil {


    /**
     * Compares dot-separated versions, so "1.10" against "1.9" gives a positive result, because
     * segments compare as integers rather than as text.
     */
    public static int compareVersionStrings(String version1, String version2) {
        Preconditions.checkNotNull(version1, version2);
        return compareVersionStrings(version1, version2, "\\.");
    }

    /**
     * Compares two strings assuming that they are versions.
     *
     * Splits the versions based off of the regex and then compares the version numbers
     * for every position in the version. Assumes that both versions have the same
     * formatting and that each part is convertible to a Integer.
     *
     * @param version1 the first version to be compared
     * @param version2 the second version to be compared
     * @param regex the regex to separate the version by
     * @return 0 if version strings are equal, a negative value if {@code version1} comes before
     *        {@code version2}, and a positive value if {@code version1} comes after {@code version2}
     */
    private static int compareVersionStrings(String version1, String version2, String regex) {
        // Identical strings return 0 before any parsing, so two equal non-numeric strings do not
        // throw.
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Segments = version1.split(regex);
        String[] version2Segments = version2.split(regex);

        Integer version1Num;
        Integer version2Num;

        int minLength = Math.min(version1Segments.length, version2Segments.length);
        for (int i = 0; i < minLength; i++) {
            try {
                version1Num = Integer.valueOf(version1Segments[i]);
                version2Num = Integer.valueOf(version2Segments[i]);
            } catch (NumberFormatException e) {
                // A non-numeric segment surfaces as IllegalArgumentException; segments past the
                // shorter length are never parsed.
                throw new IllegalArgumentException(e);
            }
            if (!version1Num.equals(version2Num)) {
                return version1Num.compareTo(version2Num);
            }
        }
        // All shared segments matched, so the version with more segments counts as later: "1.2"
        // comes before "1.2.0", and versions with as many segments, such as "1.01" and "1.1", are
        // equal.
        return Integer.compare(version1Segments.length, version2Segments.length);
    }
}
