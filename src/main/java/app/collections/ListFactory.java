/*
 * Wraps an array as an ItemSequence, returning the shared empty singleton for a zero-length array;
 * a null array throws NullPointerException at the length check.
 */
package app.collections;

import sequences.ArraySequence;
import sequences.EmptyItemSequence;
import sequences.ItemSequence;

public class ListFactory extends ListBase {
    public static ItemSequence fromArray(Object[] input) {
        if (input.length == 0) {
            return EmptyItemSequence.INSTANCE;
        }
        return new ArraySequence(input, 2);
    }
}
