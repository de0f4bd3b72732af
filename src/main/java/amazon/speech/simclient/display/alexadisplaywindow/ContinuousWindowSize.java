package amazon.speech.simclient.display.alexadisplaywindow;

import amazon.speech.simclient.display.utils.Dimension2D;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * An AlexaWindow's continuous window size that communicates the valid range of sizes that can be
 * used with the target AlexaWindow's window configuration.
 */
public class ContinuousWindowSize extends WindowSize {
  private static final String PROP_MAXIMUM = "maximum";
  private static final String PROP_MINIMUM = "minimum";

  private final Dimension2D mMinimum;
  private final Dimension2D mMaximum;

  /**
   * Returns a new instance of ContinuousWindowSize.
   *
   * @param id the id related to window configurations
   * @param minimum the min window size in dp
   * @param maximum the max window size in dp
   */
  public ContinuousWindowSize(
      String id,
      @JsonProperty(PROP_MINIMUM) Dimension2D minimum,
      @JsonProperty(PROP_MAXIMUM) Dimension2D maximum) {
    // The type is fixed to CONTINUOUS, so callers pick the kind by choosing the subclass. The
    // superclass rejects a null id.
    super(id, WindowSize.Type.CONTINUOUS);

    // Validate input parameters
    Objects.requireNonNull(minimum);
    Objects.requireNonNull(maximum);

    // Neither the units nor the order of minimum and maximum are checked; a minimum larger than
    // the maximum is kept as given.
    mMinimum = minimum;
    mMaximum = maximum;
  }

  /**
   * Returns the max window size in dp.
   *
   * @return the max window size in dp
   */
  @JsonProperty(PROP_MAXIMUM)
  public Dimension2D getMaximum() {
    return mMaximum;
  }

  /**
   * Returns the min window size in dp.
   *
   * @return the min window size in dp
   */
  @JsonProperty(PROP_MINIMUM)
  public Dimension2D getMinimum() {
    return mMinimum;
  }
}
