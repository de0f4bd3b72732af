/*
 * List base whose size and element lookup are supplied by subclasses through computeSize and
 * elementAt.
 */
package app.collections;

import java.util.AbstractList;
import java.util.List;

public abstract class AbstractReadOnlyList extends AbstractList implements List {
    @Override
    public final Object remove(int index) {
        // Delegates to elementAt, so the element at index is returned and nothing is removed here.
        return elementAt(index);
    }

    @Override
    public final int size() {
        return computeSize();
    }

    public abstract int computeSize();

    public abstract Object elementAt(int index);
}
