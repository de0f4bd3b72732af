package amazon.speech.simclient.display.alexadisplay;

import amazon.speech.simclient.display.utils.Dimension;
import amazon.speech.simclient.display.utils.Dimension2D;
import amazon.speech.simclient.display.utils.Unit;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Defines a pixel display.
 */
public final class PixelDisplay {
  // The kind of display
  public enum DisplayType {
    /**
     * Under Jackson's default settings these enums are written to JSON by constant name, so
     * renaming a constant changes the output.
     */
    PIXEL,
    CHARACTER
  }

  // The shape of the display
  public enum Shape {
    RECTANGLE,
    ROUND
  }

  // The touch support of the display
  public enum Touch {
    SINGLE,
    UNSUPPORTED
  }

  // These constants define properties that will be set from this class
  private static final String PROP_DIMENSIONS = "dimensions";
  private static final String PROP_SHAPE = "shape";
  private static final String PROP_TOUCH = "touch";
  private static final String PROP_TYPE = "type";

  /**
   * Every field is set once in the constructor and is never null afterwards.
   */
  private final DisplayType mType;  // the display type
  private final Shape mShape;  // the display shape
  private final List<Touch> mTouch;  // the supported set of touch types
  private final Dimensions mDimensions;  // the display Dimensions

  /**
   * Returns a new instance of PixelDisplay.
   *
   * @param type type of the display
   * @param shape display shape
   * @param touch display supported touch types
   * @param dimensions an instance of @ref Dimensions with the display metrics
   */
  public PixelDisplay(
      @JsonProperty(PROP_TYPE) DisplayType type,
      @JsonProperty(PROP_SHAPE) Shape shape,
      @JsonProperty(PROP_TOUCH) List<Touch> touch,
      @JsonProperty(PROP_DIMENSIONS) Dimensions dimensions) {
    // Validate input parameters
    Objects.requireNonNull(type);
    Objects.requireNonNull(shape);
    Objects.requireNonNull(touch);
    Objects.requireNonNull(dimensions);

    mType = type;
    mShape = shape;
    // The list is stored as passed, not copied, so later changes to the caller's list show through
    // getTouch. An empty list is accepted.
    mTouch = touch;
    mDimensions = dimensions;
  }

  /**
   * Returns display Dimensions.
   *
   * @return an instance of @ref Dimensions with the display metrics
   */
  @JsonProperty(PROP_DIMENSIONS)
  public Dimensions getDimensions() {
    return mDimensions;
  }

  /**
   * Returns the display shape.
   *
   * @return the display shape
   */
  @JsonProperty(PROP_SHAPE)
  public Shape getShape() {
    return mShape;
  }

  /**
   * Returns the display touch types.
   *
   * @return the set of supported touch types
   */
  @JsonProperty(PROP_TOUCH)
  public List<Touch> getTouch() {
    return mTouch;
  }

  /**
   * Returns the display type.
   *
   * @return the type of the display
   */
  @JsonProperty(PROP_TYPE)
  public DisplayType getType() {
    return mType;
  }

  /**
   * Builds a PixelDisplay instance.
   */
  public static class Builder {
    /**
     * Boxed fields stay null until their setter runs, which lets build() detect values that were
     * never set.
     */
    private Integer mDensityIndependentResolutionHeight;
    private Integer mDensityIndependentResolutionWidth;
    private Float mPhysicalSizeHeight;
    private Float mPhysicalSizeWidth;
    private Integer mPixelDensity;
    private Integer mResolutionHeight;
    private Integer mResolutionWidth;
    private Touch mTouchType;

    /**
     * Returns a new instance of PixelDisplay.
     *
     * @return a new instance of PixelDisplay
     */
    public PixelDisplay build() {
      // Validate input parameters
      Objects.requireNonNull(mResolutionWidth);
      // Any setter left uncalled makes build() throw NullPointerException. The first missing value
      // in this order is the one that fails.
      Objects.requireNonNull(mResolutionHeight);
      Objects.requireNonNull(mPixelDensity);
      Objects.requireNonNull(mDensityIndependentResolutionWidth);
      Objects.requireNonNull(mDensityIndependentResolutionHeight);
      Objects.requireNonNull(mPhysicalSizeWidth);
      Objects.requireNonNull(mPhysicalSizeHeight);
      Objects.requireNonNull(mTouchType);
      // The builder always produces a rectangular pixel display with exactly one touch type; other
      // types, shapes or several touch types need the constructor. Collections.singletonList gives
      // a fixed one-element list. The units chosen below match the checks in Dimensions, so that
      // constructor cannot reject them.
      return new PixelDisplay(
          DisplayType.PIXEL,
          Shape.RECTANGLE,
          Collections.singletonList(mTouchType),
          new Dimensions(
              new Dimension2D<>(
                  new Dimension2D.Value<>(mResolutionWidth, mResolutionHeight), Unit.PIXEL),
              new Dimension<>(mPixelDensity, Unit.DPI),
              new Dimension2D<>(
                  new Dimension2D.Value<>(
                      mDensityIndependentResolutionWidth, mDensityIndependentResolutionHeight),
                  Unit.DP),
              new Dimension2D<>(
                  new Dimension2D.Value<>(mPhysicalSizeWidth, mPhysicalSizeHeight),
                  Unit.INCHES)));
    }

    /**
     * Sets the display density independent resolution in width and height in integer dp pixels.
     *
     * @param width display width in integer dp pixels
     * @param height display height in integer dp pixels
     * @return a PixelDisplay builder
     */
    public Builder setDensityIndependentResolutionDP(int width, int height) {
      // Width and height are always set together. No range check is done, so zero or negative
      // values reach the built display.
      mDensityIndependentResolutionWidth = Integer.valueOf(width);
      mDensityIndependentResolutionHeight = Integer.valueOf(height);
      return this;
    }

    /**
     * Sets the display physical size in width and height in decimal inches.
     *
     * @param width display width in decimal inches
     * @param height display height in decimal inches
     * @return a PixelDisplay builder
     */
    public Builder setPhysicalSizeInches(float width, float height) {
      mPhysicalSizeWidth = Float.valueOf(width);
      mPhysicalSizeHeight = Float.valueOf(height);
      return this;
    }

    /**
     * Sets the display pixel density in integer pixels per inch.
     *
     * @param pixelDensity display pixel density in integer pixels per inch
     * @return a PixelDisplay builder
     */
    public Builder setPixelDensityDPI(int pixelDensity) {
      mPixelDensity = Integer.valueOf(pixelDensity);
      return this;
    }

    /**
     * Sets the display resolution as a pair of width and height in integer pixels.
     *
     * @param width display width in integer pixels
     * @param height display height in integer pixels
     * @return a PixelDisplay builder
     */
    public Builder setResolutionPixel(int width, int height) {
      mResolutionWidth = Integer.valueOf(width);
      mResolutionHeight = Integer.valueOf(height);
      return this;
    }

    /**
     * Sets the display touch type.
     *
     * @param touchType the single touch type
     * @return a PixelDisplay builder
     */
    public Builder setTouchType(Touch touchType) {
      // Null is accepted here but makes build() fail.
      mTouchType = touchType;
      return this;
    }
  }
}
