/*
 * Throws IndexOutOfBoundsException when toIndex exceeds size; equal values pass, so an exclusive
 * end at size is accepted.
 */
package app.collections;

public class SubListChecks {
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }
}
