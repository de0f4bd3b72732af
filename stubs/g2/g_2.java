// Stand-in for a collections library's empty immutable list holder (renamed).
package g2;

public final class g_2 {
    public static final e_2 g = new k_2(new Object[0], 0);

    private g_2() {
    }
}
