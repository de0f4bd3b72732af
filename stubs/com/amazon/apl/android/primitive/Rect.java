// Stand-in for the view library's Rect value type; the present AutoValue_Rect implements it.
package com.amazon.apl.android.primitive;

public abstract class Rect {
    public abstract float getLeft();
    public abstract float getTop();
    public abstract float getWidth();
    public abstract float getHeight();

    public abstract static class Builder {
        public abstract Rect.Builder left(float left);
        public abstract Rect.Builder top(float top);
        public abstract Rect.Builder width(float width);
        public abstract Rect.Builder height(float height);
        public abstract Rect build();
    }
}
