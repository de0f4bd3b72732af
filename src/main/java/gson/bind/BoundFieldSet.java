/*
 * Pairs the bound fields of one type in two views: fieldsByName for lookups by JSON name while
 * reading, and fieldList for the order in which properties are written. EMPTY has no fields in
 * either view.
 */
package gson.bind;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class BoundFieldSet {
    public static final BoundFieldSet EMPTY = new BoundFieldSet(Collections.EMPTY_MAP, Collections.EMPTY_LIST);
    public final List<BoundField> fieldList;
    public final Map<String, BoundField> fieldsByName;

    public BoundFieldSet(Map<String, BoundField> map, List<BoundField> list) {
        this.fieldsByName = map;
        this.fieldList = list;
    }
}
