// Stand-in for a collection library's compact array-backed set (androidx ArraySet): the JDK's
// insertion-ordered set does the work.
package collection;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class CompactSet extends LinkedHashSet {
    public CompactSet() {
    }

    public CompactSet(Collection other) {
        super(other);
    }
}
