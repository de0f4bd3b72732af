// Stand-in for the view library's Radii value type; the present AutoValue_Radii implements it.
package com.amazon.apl.android.primitive;

public abstract class Radii {
    public abstract float topLeft();
    public abstract float topRight();
    public abstract float bottomRight();
    public abstract float bottomLeft();

    public abstract static class Builder {
        public abstract Radii.Builder topLeft(float topLeft);
        public abstract Radii.Builder topRight(float topRight);
        public abstract Radii.Builder bottomRight(float bottomRight);
        public abstract Radii.Builder bottomLeft(float bottomLeft);
        public abstract Radii build();
    }
}
