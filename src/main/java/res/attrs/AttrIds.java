/*
 * Holds two attribute id arrays; fullAttrs inserts one extra id between the two minimal ones.
 */
package res.attrs;

public final class AttrIds {
    private AttrIds() {
    }

    public static final int[] minimalAttrs = {16842755, 16842961};
    public static final int[] fullAttrs = {16842755, 16842960, 16842961};
}
