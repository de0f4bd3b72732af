/*
 * Builds a list from varargs, using ListBase.asList for non-empty input and the shared empty
 * read-only list otherwise.
 */
package app.collections;

import java.util.List;

public class VarargListFactory extends ArrayListBase {
    public static List listOf(Object... input) {
        if (input.length > 0) {
            return ListBase.asList(input);
        }
        return EmptyReadOnlyList.INSTANCE;
    }
}
