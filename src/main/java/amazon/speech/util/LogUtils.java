/*
 * Replaces text that looks like a device serial number with "redacted" before logging. The
 * replacement is skipped when SIM debugging is enabled.
 */
package amazon.speech.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogUtils {
    private static final boolean DEBUG = DebugUtil.getShouldDebug(DebugUtil.Module.SIM);
    public static final String REDACTED = "redacted";
    /**
     * Matches 16 characters: a digit or A–G (either case), five alphanumerics, six digits, then
     * four alphanumerics.
     */
    private static final Pattern DSN_PATTERN = Pattern.compile("([0-9A-Ga-g][0-9A-Za-z]{5}[0-9]{6}[0-9A-Za-z]{4})");

    public static String redactDsns(String content) {
        return redactDsns(content, DEBUG);
    }

    public static String redactDsns(String content, boolean debug) {
        // Null and empty input are returned unchanged. The same happens for any input when debug
        // is true.
        if (content == null || content.length() == 0 || debug) {
            return content;
        }

        Matcher m = DSN_PATTERN.matcher(content);

        while (m.find()) {
            // The matcher keeps scanning the original string, while replaceAll removes every copy
            // of this match from the working copy. Repeated serials are therefore all redacted on
            // the first hit. Matches contain only letters and digits, so using them as a regex is
            // literal.
            content = content.replaceAll(m.group(1), REDACTED);
        }

        return content;
    }
}
