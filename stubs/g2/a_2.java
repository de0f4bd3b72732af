// Stand-in for a collections library's entry checks (renamed).
package g2;

public final class a_2 {
    private a_2() {
    }

    /** Throws when the key or the value of a map entry is null. */
    public static void a(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException("null key in entry: null=" + value);
        }
        if (value == null) {
            throw new NullPointerException("null value in entry: " + key + "=null");
        }
    }
}
