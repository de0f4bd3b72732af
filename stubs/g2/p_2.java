// Stand-in for a collections library's immutable map built from alternating keys and values
// (renamed).
package g2;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class p_2<K, V> extends AbstractMap<K, V> {
    private final Map<K, V> entries;

    private p_2(Map<K, V> entries) {
        this.entries = entries;
    }

    /** The first size key/value pairs of the array: key at 2i, value at 2i + 1, none null. */
    @SuppressWarnings("unchecked")
    public static <K, V> p_2<K, V> e(Object[] keysAndValues, int size) {
        LinkedHashMap<K, V> entries = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            Object key = keysAndValues[2 * i];
            Object value = keysAndValues[2 * i + 1];
            a_2.a(key, value);
            if (entries.put((K) key, (V) value) != null) {
                throw new IllegalArgumentException("Multiple entries with same key: " + key);
            }
        }
        return new p_2<>(Collections.unmodifiableMap(entries));
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return entries.entrySet();
    }
}
