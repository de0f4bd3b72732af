package amazon.speech.simclient.display.alexadisplaywindow;

import amazon.speech.simclient.display.utils.Dimension2D;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * An AlexaWindow's discrete window size.
 */
public class DiscreteWindowSize extends WindowSize {
  private static final String PROP_VALUE = "value";

  private final Dimension2D mValue;

  /**
   * Returns a new instance of DiscreteWindowSize.
   *
   * @param id the id related to the window configuration
   * @param value the size in dp
   */
  public DiscreteWindowSize(
      String id,
      @JsonProperty(PROP_VALUE) Dimension2D value) {
    // The type is fixed to DISCRETE, and the superclass rejects a null id before the value is
    // checked.
    super(id, WindowSize.Type.DISCRETE);

    // Validate input parameters
    Objects.requireNonNull(value);

    // The unit of the size is not checked here.
    mValue = value;
  }

  /**
   * Returns the window size in dp.
   *
   * @return the window size in dp
   */
  @JsonProperty(PROP_VALUE)
  public Dimension2D getValue() {
    return mValue;
  }
}
