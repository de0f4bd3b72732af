// Stand-in for the view library's Gradient value type; the present AutoValue_Gradient implements it.
package com.amazon.apl.android.primitive;

import com.amazon.apl.enums.GradientSpreadMethod;
import com.amazon.apl.enums.GradientType;
import com.amazon.apl.enums.GradientUnits;

public abstract class Gradient {
    public abstract GradientType getType();
    public abstract float getAngle();
    public abstract float[] getInputRange();
    public abstract int[] getColorRange();
    public abstract float getX1();
    public abstract float getY1();
    public abstract float getX2();
    public abstract float getY2();
    public abstract float getCenterX();
    public abstract float getCenterY();
    public abstract float getRadius();
    public abstract GradientSpreadMethod getSpreadMethod();
    public abstract GradientUnits getUnits();

    public abstract static class Builder {
        public abstract Gradient.Builder type(GradientType type);
        public abstract Gradient.Builder angle(float angle);
        public abstract Gradient.Builder inputRange(float[] inputRange);
        public abstract Gradient.Builder colorRange(int[] colorRange);
        public abstract Gradient.Builder x1(float x1);
        public abstract Gradient.Builder y1(float y1);
        public abstract Gradient.Builder x2(float x2);
        public abstract Gradient.Builder y2(float y2);
        public abstract Gradient.Builder centerX(float centerX);
        public abstract Gradient.Builder centerY(float centerY);
        public abstract Gradient.Builder radius(float radius);
        public abstract Gradient.Builder spreadMethod(GradientSpreadMethod spreadMethod);
        public abstract Gradient.Builder units(GradientUnits units);
        public abstract Gradient build();
    }
}
