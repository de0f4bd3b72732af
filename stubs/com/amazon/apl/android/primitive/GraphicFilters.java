// Stand-in for the view library's GraphicFilters value type; the present AutoValue_GraphicFilters implements it.
package com.amazon.apl.android.primitive;

import com.amazon.apl.enums.GraphicFilterType;

import java.util.List;

public abstract class GraphicFilters {
    public abstract List<GraphicFilter> list();

    public abstract static class GraphicFilter {
        public abstract GraphicFilterType filterType();
        public abstract int color();
        public abstract float radius();
        public abstract float horizontalOffset();
        public abstract float verticalOffset();

        public abstract static class Builder {
            public abstract GraphicFilters.GraphicFilter.Builder filterType(GraphicFilterType filterType);
            public abstract GraphicFilters.GraphicFilter.Builder color(int color);
            public abstract GraphicFilters.GraphicFilter.Builder radius(float radius);
            public abstract GraphicFilters.GraphicFilter.Builder horizontalOffset(float horizontalOffset);
            public abstract GraphicFilters.GraphicFilter.Builder verticalOffset(float verticalOffset);
            public abstract GraphicFilters.GraphicFilter build();
        }
    }
}
