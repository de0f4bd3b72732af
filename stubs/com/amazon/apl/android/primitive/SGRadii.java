// Stand-in for the view library's SGRadii value type; the present AutoValue_SGRadii implements it.
package com.amazon.apl.android.primitive;

public abstract class SGRadii {
    public abstract float topLeft();
    public abstract float topRight();
    public abstract float bottomRight();
    public abstract float bottomLeft();

    public abstract static class Builder {
        public abstract SGRadii.Builder topLeft(float topLeft);
        public abstract SGRadii.Builder topRight(float topRight);
        public abstract SGRadii.Builder bottomRight(float bottomRight);
        public abstract SGRadii.Builder bottomLeft(float bottomLeft);
        public abstract SGRadii build();
    }
}
