/*
 * Read-only view of a contiguous range of another ImmutableList: reads pass through to the source
 * shifted by the start offset, and the size is fixed when the view is made.
 */
package app.collections;

import java.util.RandomAccess;

public final class SubList extends ImmutableList implements RandomAccess {
    public final ImmutableList source;
    public final int offset;
    public final int size;

    public SubList(ImmutableList source, int fromIndex, int toIndex) {
        this.source = source;
        this.offset = fromIndex;
        ImmutableList.Companion.checkRangeIndexes(fromIndex, toIndex, source.computeSize());
        this.size = toIndex - fromIndex;
    }

    @Override
    public final int computeSize() {
        return this.size;
    }

    @Override
    public final Object get(int index) {
        ImmutableList.Companion.checkElementIndex(index, this.size);
        // The index is checked against the view's size, not the source's, so with offset 2 and
        // size 3, get(1) reads source.get(3) while get(3) fails.
        return this.source.get(this.offset + index);
    }
}
