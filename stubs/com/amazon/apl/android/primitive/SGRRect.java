// Stand-in for the view library's SGRRect value type; the present AutoValue_SGRRect implements it.
package com.amazon.apl.android.primitive;

public abstract class SGRRect {
    public abstract float getLeft();
    public abstract float getTop();
    public abstract float getRight();
    public abstract float getBottom();
    public abstract float[] getRadii();

    public abstract static class Builder {
        public abstract SGRRect.Builder left(float left);
        public abstract SGRRect.Builder top(float top);
        public abstract SGRRect.Builder right(float right);
        public abstract SGRRect.Builder bottom(float bottom);
        public abstract SGRRect.Builder radii(float[] radii);
        public abstract SGRRect build();
    }
}
