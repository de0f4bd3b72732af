package cache;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/// # LinkedEntryList [pkg=collection]
/// ## Linked chain of entry nodes that is iterated from head to tail.
/// @see ListNode
/// @see ListNodeIterator
public class LinkedEntryList implements Iterable {

    // first and last nodes of the chain:
    public ListNode head;
    public ListNode tail;

    // iterators handed out are kept with weak references, so they can be
    // told about nodes that are removed while they are in use.
    public final WeakHashMap weakIterators = new WeakHashMap();
    public int size = 0;

    /// Walks the chain from the head and returns the first node whose key
    /// equals {@code key}, or {@code null} if there is none.
    public ListNode findNode(Object key) {
        ListNode node = head;
        // Every node's key must be non-null, because equals is called on it.
        while(node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    /// {@inheritDoc}
    @Override
    public final boolean equals(Object value) {
        if (value == this)
            return true;
        if (!(value instanceof LinkedEntryList))
            return false;
        LinkedEntryList list = (LinkedEntryList)value;
        // A size mismatch returns early. The walk below still requires both iterators to end
        // together.
        if (size != list.size)
            return false;
        Iterator iterator1 = iterator();
        Iterator iterator2 = list.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry next1 = (Map.Entry) iterator1.next();
            Object next2 = iterator2.next();
            // Entries are cast to Map.Entry, so both lists must hold entries. A null entry only
            // matches a null.
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    /// {@inheritDoc}
    @Override
    public final int hashCode() {
        int h = 0;
        // The sum does not depend on order, so lists that are equal also have equal hashes.
        for (Iterator i = iterator(); i.hasNext();)
            h += ((Map.Entry)i.next()).hashCode();
        return h;
    }

    /// Returns an iterator over the entries from head to tail:
    /// the iterator is registered in {@link #weakIterators}.
    @Override
    public final Iterator iterator() {
        EntryIterator iterator = new EntryIterator(head, tail, 0);
        // The value is ignored. Only the weakly held key matters, so an iterator that is no longer
        // referenced drops out.
        weakIterators.put(iterator, false);
        return iterator;
    }

    /// Returns the entries from head to tail as a bracketed,
    /// comma-separated string.
    @Override
    public final String toString() {
        StringBuilder s = new StringBuilder();
        s.append('[');
        for (Iterator i = iterator(); i.hasNext();) {
            Object value = i.next();
            s.append(value.toString());
            if (i.hasNext()) {
                s.append(", ");
            }
        }
        s.append(']');
        return s.toString();
    }
}
