package cache;

import java.util.HashMap;

/// # HashLinkedMap [pkg=collection]
/// ## {@link LinkedEntryList} that finds its nodes through a hash index.
public class HashLinkedMap extends LinkedEntryList {
    public final HashMap index = new HashMap();

    /**
     * Reads only from index and never walks the chain; keys not in index give null.
     */
    @Override
    public final ListNode findNode(Object key) {
        return (ListNode) index.get(key);
    }
}
