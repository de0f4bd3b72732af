// Stand-in for a data-format library's (Ion) character tables: hex digits, and the characters of identifiers.
package app.core;

public final class CharTables {
    public static final boolean[] charTable = new boolean[256];

    static {
        for (int c = 0; c < 256; c++) {
            charTable[c] = Character.isLetterOrDigit(c) || c == '_' || c == '$';
        }
    }

    private CharTables() {
    }

    public static boolean isCharAllowedInMode2(int c) {
        return Character.digit(c, 16) >= 0;
    }

    public static boolean isCharAllowed(int c) {
        return c < 128;
    }
}
