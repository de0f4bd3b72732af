package androidx.fragment.app;

import android.util.Log;

/**
 * Helpers the compiled code shares. Enum values are held as ints: a constant's ordinal plus one.
 */
public final class J_2 {
    private J_2() {
    }

    /** Whether two enum values held as ints are the same constant. */
    public static boolean a(int first, int second) {
        return first == second;
    }

    /** Logs the message and the value as a warning under the tag. */
    public static void b(String message, String value, String tag) {
        Log.w(tag, message + value);
    }

    /** The ordinal of an enum value held as an int. */
    public static int d(int value) {
        return value - 1;
    }

    /** The values of an enum with count constants, held as ints, in declaration order. */
    public static int[] e(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
