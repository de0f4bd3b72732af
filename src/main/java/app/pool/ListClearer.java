/*
 * Cleaner that empties the given list in place by calling clear.
 */
package app.pool;

import java.util.List;

public class ListClearer implements Cleaner<List<Object>> {
    @Override
    public final void clean(final List<Object> obj) {
        obj.clear();
    }
}
