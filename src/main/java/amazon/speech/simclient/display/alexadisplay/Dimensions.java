package amazon.speech.simclient.display.alexadisplay;

import amazon.speech.simclient.display.utils.Dimension;
import amazon.speech.simclient.display.utils.Dimension2D;
import amazon.speech.simclient.display.utils.Unit;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Defines the display Dimensions.
 */
public class Dimensions {
  // These constants define the properties that will be set from this class
  private static final String PROP_DENSITY_INDEPENDENT_RESOLUTION = "densityIndependentResolution";
  /**
   * The same key names are used on the constructor parameters and on the getters, so an instance
   * written to JSON reads back into the same fields.
   */
  private static final String PROP_PHYSICAL_SIZE = "physicalSize";
  private static final String PROP_PIXEL_DENSITY = "pixelDensity";
  private static final String PROP_RESOLUTION = "resolution";

  // Display resolution in integer pixels
  private final Dimension2D<Integer> mResolution;
  // Display pixel density in integer pixels per inch
  private final Dimension<Integer> mPixelDensity;
  // Display density independent resolution in integer dp
  private final Dimension2D<Integer> mDensityIndependentResolution;
  // Display physical size in decimal size in inches
  private final Dimension2D<Float> mPhysicalSize;

  /**
   * Returns a new instance of Dimensions.
   *
   * @param resolution display resolution in integer pixels
   * @param pixelDensity display pixel density in integer pixels per inch
   * @param densityIndependentResolution display density independent resolution in integer dp
   * @param physicalSize display physical size in decimal inches
   */
  public Dimensions(
      @JsonProperty(PROP_RESOLUTION) Dimension2D<Integer> resolution,
      @JsonProperty(PROP_PIXEL_DENSITY) Dimension<Integer> pixelDensity,
      @JsonProperty(PROP_DENSITY_INDEPENDENT_RESOLUTION)
          Dimension2D<Integer> densityIndependentResolution,
      @JsonProperty(PROP_PHYSICAL_SIZE) Dimension2D<Float> physicalSize) {
    // Validate input parameters
    Objects.requireNonNull(resolution);
    // Each value is rejected when null, in parameter order, so the first null one decides which
    // check throws NullPointerException.
    Objects.requireNonNull(pixelDensity);
    Objects.requireNonNull(densityIndependentResolution);
    Objects.requireNonNull(physicalSize);

    // Validate the units
    if (!Unit.PIXEL.equals(resolution.getUnit())) {
      throw new IllegalArgumentException(
          "Unit of resolution must be PIXEL, not " + resolution.getUnit());
    }
    // The constant is compared first so that a null unit counts as a mismatch and raises
    // IllegalArgumentException rather than NullPointerException. The same holds for every unit
    // check here.
    if (!Unit.DPI.equals(pixelDensity.getUnit())) {
      throw new IllegalArgumentException(
          "Unit of pixelDensity must be DPI, not " + pixelDensity.getUnit());
    }
    if (!Unit.DP.equals(densityIndependentResolution.getUnit())) {
      throw new IllegalArgumentException(
          "Unit of densityIndependentResolution must be DP, not "
              + densityIndependentResolution.getUnit());
    }
    if (!Unit.INCHES.equals(physicalSize.getUnit())) {
      throw new IllegalArgumentException(
          "Unit of physicalSize must be INCHES, not " + physicalSize.getUnit());
    }

    // Past this point every field is non-null and carries its expected unit. The numbers
    // themselves are not range-checked, so zero or negative sizes are kept as given.
    mResolution = resolution;
    mPixelDensity = pixelDensity;
    mDensityIndependentResolution = densityIndependentResolution;
    mPhysicalSize = physicalSize;
  }

  /**
   * Returns the display density independent resolution.
   *
   * @return display density independent resolution in integer dp pixels
   */
  @JsonProperty(PROP_DENSITY_INDEPENDENT_RESOLUTION)
  public Dimension2D<Integer> getDensityIndependentResolution() {
    return mDensityIndependentResolution;
  }

  /**
   * Returns the display area physical size.
   *
   * @return display area physical size in decimal inches
   */
  @JsonProperty(PROP_PHYSICAL_SIZE)
  public Dimension2D<Float> getPhysicalSize() {
    return mPhysicalSize;
  }

  /**
   * Returns the display pixel density.
   *
   * @return display pixel density in integer pixels per inch
   */
  @JsonProperty(PROP_PIXEL_DENSITY)
  public Dimension<Integer> getPixelDensity() {
    return mPixelDensity;
  }

  /**
   * Returns the display resolution.
   *
   * @return display resolution in integer pixels
   */
  @JsonProperty(PROP_RESOLUTION)
  public Dimension2D<Integer> getResolution() {
    return mResolution;
  }
}
