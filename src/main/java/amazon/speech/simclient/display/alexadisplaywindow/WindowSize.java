package amazon.speech.simclient.display.alexadisplaywindow;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A window size that can be used to calculate a properly formatted visual experience based on
 * the target AlexaWindow's size.
 */
public abstract class WindowSize {
  private static final String PROP_TYPE = "type";
  private static final String PROP_ID = "id";

  /**
   * Both fields are final and non-null. The type is supplied by the subclass, not by the caller.
   */
  private final String mId;
  private final Type mType;

  /**
   * Type of window size.
   */
  public enum Type {
    DISCRETE,
    CONTINUOUS
  }

  /**
   * Returns a new instance of WindowSize.
   *
   * @param id the id related to a window configurations.
   * @param type the type of window size
   */
  public WindowSize(@JsonProperty(PROP_ID) String id, @JsonProperty(PROP_TYPE) Type type) {
    // Validate input parameters
    Objects.requireNonNull(id);
    Objects.requireNonNull(type);
    mId = id;
    mType = type;
  }

  /**
   * Returns the id related to sizeConfigurationId in windowConfiguration.
   *
   * @return the id related to the window configurations
   */
  @JsonProperty(PROP_ID)
  public String getId() {
    // This id is the value a WindowConfiguration's sizeConfigurationId refers to.
    return mId;
  }

  /**
   * Returns the type of window size.
   *
   * @return the type of window size
   */
  @JsonProperty(PROP_TYPE)
  public Type getType() {
    return mType;
  }
}
