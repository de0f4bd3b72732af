/*
 * Two-way iterator over an ImmutableList that rejects add and set with
 * UnsupportedOperationException. The inherited index field is the cursor: previous moves it down,
 * and nextIndex and previousIndex report it.
 */
package app.collections;

import java.util.ListIterator;
import java.util.NoSuchElementException;

import sequences.IndexedIterator;

public final class ReadOnlyListIterator extends IndexedIterator implements ListIterator {
    public final ImmutableList list;

    public ReadOnlyListIterator(ImmutableList list, int index) {
        super(list, 4);
        this.list = list;
        // Validates the start position against the list's current size before storing it, so a bad
        // index fails at construction rather than on the first step.
        ImmutableList.Companion.checkPositionIndex(index, list.computeSize());
        this.index = index;
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public final int nextIndex() {
        return index;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // The cursor moves back first and the element at the new position is returned, so from
        // index 3 previous yields get(2) and leaves index at 2.
        int position = index - 1;
        index = position;
        return list.get(position);
    }

    @Override
    public final int previousIndex() {
        return index - 1;
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
