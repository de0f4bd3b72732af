package cache;

import java.util.Iterator;

/// # ListNodeIterator [pkg=collection]
/// ## {@link java.util.Iterator} implementation that walks a linked chain of nodes.
/// @see ListNode
/// @see LinkedEntryList
public final class ListNodeIterator implements Iterator, ListNodeRemover {

    public final LinkedEntryList list;
    public ListNode current;
    /**
     * True before the first next() call, and again after removing the current node when it had no
     * previous node.
     */
    public boolean atHead;

    public ListNodeIterator(LinkedEntryList list) {
        this.list = list;
        atHead = true;
    }

    /// Called when a node leaves the chain: if it is the current node, the
    /// iterator steps back to the previous one, or to the head if there is none.
    @Override
    public final void remove(ListNode node) {
        if(node == current) {
            current = current.previous;
            atHead = current == null;
        }
    }

    @Override
    public final boolean hasNext() {
        boolean next;
        if(atHead) {
            next = list.head != null;
        } else {
            next = current != null && current.next != null;
        }
        return next;
    }

    @Override
    public final Object next() {
        if(atHead) {
            atHead = false;
            current = list.head;
        } else {
            // Once current is null it stays null, so next() past the end returns null and does not
            // throw.
            current = current != null ? current.next : null;
        }
        return current;
    }

}
