// Stand-in for the view library's Filters value type; the present AutoValue_Filters implements it.
package com.amazon.apl.android.primitive;

import java.util.List;

public abstract class Filters {
    public abstract List<Filter> list();

    /** One filter of the list. */
    public abstract static class Filter {
    }
}
