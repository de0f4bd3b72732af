package app.core;

import java.util.Iterator;

// Symbol-name iterator for a VersionedNode: walks the names coming from its parent (stopping after
// this node's symbol count) and returns null once the parent's names are exhausted, rather
// than throwing NoSuchElementException.
public final class ChildNameIterator implements Iterator {
    public final VersionedNode node;
    public int index;
    public final Iterator names;

    public ChildNameIterator(VersionedNode node, Iterator names) {
        this.node = node;
        this.index = 0;
        this.names = names;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        // Bounded only by symbolCount, so this can report true after the parent's names run out;
        // next then returns null.
        return this.index < this.node.symbolCount;
    }

    @Override // java.util.Iterator
    public final Object next() {
        String str = null;
        if (this.index >= this.node.symbolCount) {
            return null;
        }
        Iterator it = this.names;
        if (it.hasNext()) {
            str = (String) it.next();
        }
        // Advances even when the parent had no name, so next yields exactly symbolCount values
        // before returning null.
        this.index++;
        return str;
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
