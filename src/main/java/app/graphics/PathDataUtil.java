/*
 * Parses SVG-style path strings into PathSegment arrays, each holding a command letter plus float
 * parameters, and copies or compares such arrays. parsePathData splits the string at each command
 * letter, scans the numbers after each letter into a float buffer sized to the segment length, and
 * trims that buffer with resizeFloats. deepCopy also uses resizeFloats to give each copied segment
 * its own parameter array. isSameShape compares only command types and parameter counts, not
 * values.
 */
package app.graphics;

import java.util.ArrayList;

public class PathDataUtil {
    /**
     * Scratch flag, reset for each number, that tells the number loop whether the stop character
     * is skipped or rescanned.
     */
    public static class ParseState {
        // Set when the character ending a number already belongs to the next number.
        public boolean mEndCharStartsNextNumber;
    }

    private PathDataUtil() {
        super();
    }

    /**
     * Two arrays match when both are non-null, equal in length and each pair of segments has the
     * same command and parameter count; a null argument gives false, even when both are null.
     */
    public static boolean isSameShape(PathSegment[] path1, PathSegment[] path2) {
        if (path1 != null && path2 != null) {
            if (path1.length != path2.length) {
                return false;
            }
            int i = 0;
            while (i < path1.length) {
                PathSegment first = path1[i];
                PathSegment second = path2[i];
                if (first.type != second.type || first.params.length != second.params.length) {
                    return false;
                }
                ++i;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the first min(newSize, length) floats into a new array and zero-fills any extra
     * slots; for example, resizing a 5-element buffer to 2 keeps the first two values.
     */
    public static float[] resizeFloats(float[] array, int newSize) {
        if (newSize < 0) {
            throw new IllegalArgumentException();
        }
        int length = array.length;
        if (length < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int count = Math.min(newSize, length);
        float[] result = new float[newSize];
        System.arraycopy(array, 0, result, 0, count);
        return result;
    }

    /**
     * Returns null for null input; a single letter such as "M" becomes one segment with no
     * parameters.
     */
    public static PathSegment[] parsePathData(String pathData) {
        if (pathData == null) {
            return null;
        }
        ArrayList list = new ArrayList();
        // Scanning starts one past start because the character at start is the current segment's
        // own command letter.
        int end = 1;
        int start = 0;
        for (; end < pathData.length(); end++) {
            // Advance to the next command letter; 'e' and 'E' belong to exponents.
            for (; end < pathData.length(); end++) {
                char c = pathData.charAt(end);
                // (c-90)*(c-65) <= 0 holds only for 'A' to 'Z', and the second product only for
                // 'a' to 'z', because a product of distances to both range ends is non-positive
                // only inside the range.
                if (((c - 90) * (c - 65) <= 0 || (c - 122) * (c - 97) <= 0) && c != 'e' && c != 'E') {
                    break;
                }
            }
            // A segment runs from one command letter up to, but not including, the next; for
            // example, "M1,2L3,4" yields "M1,2" and then "L3,4".
            String segment = pathData.substring(start, end).trim();
            if (segment.length() > 0) {
                float[] params;
                // Z closes the path and takes no parameters, so it skips number parsing.
                if (segment.charAt(0) != 'z' && segment.charAt(0) != 'Z') {
                    try {
                        // A segment of n characters cannot hold more than n numbers, so this
                        // buffer is large enough before it is trimmed to count.
                        float[] values = new float[segment.length()];
                        ParseState state = new ParseState();
                        int length = segment.length();
                        // Index 0 is the command letter, so numbers start at index 1.
                        int numberStart = 1;
                        int count = 0;
                        while (numberStart < length) {
                            state.mEndCharStartsNextNumber = false;
                            int numberEnd = numberStart;
                            boolean afterExponent = false;
                            boolean seenDot = false;
                            boolean done = false;
                            // Scans one number, stopping at a space or comma, which is consumed as
                            // a separator, or at a '-' or second '.', which begins the next number
                            // and is left in place.
                            for (; numberEnd < segment.length(); numberEnd++) {
                                char c = segment.charAt(numberEnd);
                                if (c != ' ') {
                                    if (c != 'E' && c != 'e') {
                                        switch (c) {
                                            case ',':
                                                afterExponent = false;
                                                done = true;
                                                break;
                                            case '-':
                                                // A minus sign that does not follow an exponent starts the next number.
                                                if (numberEnd != numberStart && !afterExponent) {
                                                    state.mEndCharStartsNextNumber = true;
                                                    afterExponent = false;
                                                    done = true;
                                                    break;
                                                }
                                                afterExponent = false;
                                                break;
                                            case '.':
                                                if (!seenDot) {
                                                    afterExponent = false;
                                                    seenDot = true;
                                                    break;
                                                }
                                                // A second decimal point starts the next number.
                                                state.mEndCharStartsNextNumber = true;
                                                afterExponent = false;
                                                done = true;
                                                break;
                                            default:
                                                afterExponent = false;
                                                break;
                                        }
                                    } else {
                                        // Marks that a following '-' is an exponent sign, as in
                                        // 1e-5, and not the start of a new number.
                                        afterExponent = true;
                                    }
                                } else {
                                    afterExponent = false;
                                    done = true;
                                }
                                if (done) {
                                    break;
                                }
                            }
                            // Empty ranges from back-to-back separators, such as ", ", add
                            // nothing.
                            if (numberStart < numberEnd) {
                                values[count] = Float.parseFloat(segment.substring(numberStart, numberEnd));
                                count++;
                            }
                            // For "M1-2", the scan of "1" stops at '-' with the flag set, so the
                            // next number starts at '-' and parses as -2, whereas a comma or space
                            // is skipped.
                            if (state.mEndCharStartsNextNumber) {
                                numberStart = numberEnd;
                            } else {
                                numberStart = numberEnd + 1;
                            }
                        }
                        params = resizeFloats(values, count);
                    } catch (NumberFormatException e) {
                        // Wraps the NumberFormatException in a RuntimeException whose message is
                        // built from the segment text.
                        throw new RuntimeException(amazon.speech.simclient.directive.StringUtil.concat("error in parsing \"", segment,
                                "\""), e);
                    }
                } else {
                    params = new float[0];
                }
                PathSegment pathSegment = new PathSegment();
                pathSegment.type = segment.charAt(0);
                pathSegment.params = params;
                list.add(pathSegment);
            }
            start = end;
        }
        // The outer loop's increment passes over a trailing command letter, so a one-character
        // remainder, such as the final "z" in "M1,2z", is added here with no parameters.
        if (end - start == 1 && start < pathData.length()) {
            PathSegment pathSegment = new PathSegment();
            pathSegment.type = pathData.charAt(start);
            pathSegment.params = new float[0];
            list.add(pathSegment);
        }
        return (PathSegment[]) list.toArray(new PathSegment[list.size()]);
    }

    public static PathSegment[] deepCopy(PathSegment[] source) {
        if (source == null) {
            return null;
        }
        PathSegment[] copy = new PathSegment[source.length];
        int i = 0;
        while (i < source.length) {
            PathSegment original = source[i];
            PathSegment segment = new PathSegment();
            segment.type = original.type;
            // Resizing to the same length yields a fresh array, so changes to the copy's
            // parameters do not reach the source.
            segment.params = PathDataUtil.resizeFloats(original.params, original.params.length);
            int next = i + 1;
            copy[i] = segment;
            i = next;
        }
        return copy;
    }
}
