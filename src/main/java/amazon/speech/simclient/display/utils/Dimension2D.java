package amazon.speech.simclient.display.utils;

import amazon.speech.util.Preconditions;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Immutable Class representing 2D dimension that has width, hight, and a unit type.
 *
 * @param <T> Type of values for width and height set
 */

public class Dimension2D<T extends Number> {
    private Unit mUnit;

    private Value mValue;

    final static private String PROP_VALUE = "value";
    final static private String PROP_UNIT = "unit";

    /**
     * Unlike Dimension, this constructor checks neither value nor unit. Only the Builder rejects a
     * missing width or height.
     */
    @Deprecated
    public Dimension2D(
            @JsonProperty(PROP_VALUE) Value<T> value,
            @JsonProperty(PROP_UNIT) Unit unit) {
        mValue = value;
        mUnit = unit;
    }

    /**
     * Get the unit.
     *
     * @return unit
     */
    @JsonProperty(PROP_UNIT)
    public Unit getUnit() {
        return mUnit;
    }

    /**
     * Get the value.
     *
     * @return value
     */
    @JsonProperty(PROP_VALUE)
    public Value getValue() {
        return mValue;
    }

    /**
     * Width and height are stored as given. Null is not rejected here.
     */
    public static class Value<T> {
        private T mWidth;
        private T mHeight;

        final static private String PROP_HEIGHT = "height";
        final static private String PROP_WIDTH = "width";

        public Value(@JsonProperty(PROP_WIDTH) T width, @JsonProperty(PROP_HEIGHT) T height) {
            mWidth = width;
            mHeight = height;
        }

        /**
         * Get the value of the Height property for this object.
         *
         * @return height as T
         */
        @JsonProperty(PROP_HEIGHT)
        public T getHeight() {
            return mHeight;
        }

        /**
         * Get the value of the Width property for this object.
         *
         * @return width as T
         */
        @JsonProperty(PROP_WIDTH)
        public T getWidth() {
            return mWidth;
        }

    }

    /**
     * Unit defaults to PIXEL when setUnit is never called. setUnit(null) replaces that default,
     * and build does not check the unit.
     */
    public static class Builder<T extends Number> {
        private T mWidth;
        private T mHeight;
        private Unit mUnit = Unit.PIXEL;


        /**
         * Build a Dimension2D Object based on the properties set on this builder
         *
         * @return new value of this type
         */
        public Dimension2D<T> build() {
            // Width and height must both be set before build, in any order, or the precondition
            // check fails. Each build creates a new Value, so later setter calls do not change
            // dimensions that were already built.
            Preconditions.checkVarNotNull(mWidth, "mWidth");
            Preconditions.checkVarNotNull(mHeight, "mHeight");
            return new Dimension2D<>(new Value<>(mWidth, mHeight), mUnit);
        }

        /**
         * Sets the value of the Height property on this Builder.
         *
         * @param height value of height
         * @return same Builder, for easy chaining
         */
        public Builder setHeight(T height) {
            this.mHeight = height;
            return this;
        }

        /**
         * Sets the value of the Unit property on this Builder.
         *
         * @param unit value of unit
         * @return same Builder, for easy chaining
         */
        public Builder setUnit(Unit unit) {
            this.mUnit = unit;
            return this;
        }

        /**
         * Sets the value of the Width property on this Builder.
         *
         * @param width value of width
         * @return same Builder, for easy chaining
         */
        public Builder setWidth(T width) {
            this.mWidth = width;
            return this;
        }

    }
}
