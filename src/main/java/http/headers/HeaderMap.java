package http.headers;

import java.util.TreeMap;

/// # HeaderMap [pkg=headers]
/// ## A mutable, case-insensitive map of header names to values;
/// ## names that are missing read as an empty string.
/// @see HeaderAccessor
/// @see Headers
public class HeaderMap implements HeaderAccessor {

    public final TreeMap<String, String> values;

    public HeaderMap() {
        // Names differing only in case are one key, so a later put replaces the earlier value. A
        // null name throws.
        values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    public final String get(final String name) {
        String value = values.get(name);
        // A name mapped to null also reads as an empty string.
        return value != null ? value : "";
    }

    public final void put(final String name, String value) {
        values.put(name, value);
    }
}
