package amazon.speech.simclient.display.alexadisplaywindow;

import android.os.Bundle;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * An AlexaWindow's configuration.
 */
public class WindowConfiguration {
  public static final String NAME = "WindowState";
  public static final String NAMESPACE = "Alexa.Display.Window";
  /**
   * These names serve both as JSON property names and as bundle keys, so renaming one changes both
   * formats.
   */
  private static final String PROP_INTERACTION_MODE = "interactionMode";
  private static final String PROP_SIZE_CONFIGURATION_ID = "sizeConfigurationId";

  /**
   * Both fields are non-null at all times: the constructor and both setters reject null.
   */
  private String mInteractionMode;
  private String mSizeConfigurationId;

  /**
   * Returns a new instance of WindowConfiguration.
   *
   * @param interactionMode the interaction mode of the AlexaWindow
   * @param sizeConfigurationId the ID of the size configuration
   */
  public WindowConfiguration(
      @JsonProperty(PROP_INTERACTION_MODE) String interactionMode,
      @JsonProperty(PROP_SIZE_CONFIGURATION_ID) String sizeConfigurationId) {
    // Validate input parameters
    Objects.requireNonNull(interactionMode);
    Objects.requireNonNull(sizeConfigurationId);

    mInteractionMode = interactionMode;
    mSizeConfigurationId = sizeConfigurationId;
  }

  /**
   * Returns a new instance of WindowConfiguration from a bundle that is part of
   * Alexa.Display.Window.WindowState.
   *
   * @param bundle bundle from which an instance of WindowConfiguration is created
   * @return a new instance of WindowConfiguration
   */
  public static WindowConfiguration fromBundle(Bundle bundle) {
    // Validate input parameters
    Objects.requireNonNull(bundle);

    // Bundle.getString returns null for a missing key, so a bundle lacking either key fails with
    // NullPointerException in the constructor.
    return new WindowConfiguration(
        bundle.getString(PROP_INTERACTION_MODE), bundle.getString(PROP_SIZE_CONFIGURATION_ID));
  }

  /**
   * Returns the interactionMode that is currently set for this instance.
   *
   * @return the interaction mode of the AlexaWindow currently
   */
  @JsonProperty(PROP_INTERACTION_MODE)
  public String getInteractionMode() {
    return mInteractionMode;
  }

  /**
   * Returns the sizeConfigurationId that is currently set for this instance.
   *
   * @return the ID of the size configuration
   */
  @JsonProperty(PROP_SIZE_CONFIGURATION_ID)
  public String getSizeConfigurationId() {
    return mSizeConfigurationId;
  }

  /**
   * Sets the interactionMode for this AlexaWindow.
   *
   * @param interactionMode interactionMode the interaction mode of the AlexaWindow
   */
  public void setInteractionMode(String interactionMode) {
    // The instance is mutable. A WindowInstance holding it keeps the same reference and sees the
    // change.
    Objects.requireNonNull(interactionMode);

    mInteractionMode = interactionMode;
  }

  /**
   * Sets the sizeConfigurationId for this AlexaWindow.
   *
   * @param sizeConfigurationId the ID of the size configuration
   */
  public void setSizeConfigurationId(String sizeConfigurationId) {
    Objects.requireNonNull(sizeConfigurationId);

    mSizeConfigurationId = sizeConfigurationId;
  }

  /**
   * Returns a bundle that is part of Alexa.Display.Window.WindowState with the values from
   * this instance.
   *
   * @return a bundle that is part of Alexa.Display.Window.WindowState with the values
   *         from this instance
   */
  public Bundle toBundle() {
    // The keys match those read by fromBundle, so toBundle followed by fromBundle yields the same
    // two values.
    Bundle bundle = new Bundle();

    bundle.putString(PROP_INTERACTION_MODE, mInteractionMode);
    bundle.putString(PROP_SIZE_CONFIGURATION_ID, mSizeConfigurationId);

    return bundle;
  }
}
