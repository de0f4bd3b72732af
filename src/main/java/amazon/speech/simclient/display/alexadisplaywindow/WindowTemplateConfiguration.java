package amazon.speech.simclient.display.alexadisplaywindow;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The configurations for an AlexaWindow.
 */
public class WindowTemplateConfiguration {
  private static final String PROP_INTERACTION_MODES = "interactionModes";
  private static final String PROP_SIZES = "sizes";

  /**
   * Both lists are kept by reference and may be empty. Null entries are not rejected.
   */
  private List<String> mInteractionModes;
  private List<WindowSize> mSizes;

  /**
   * Returns a new instance of WindowTemplateConfiguration.
   *
   * @param interactionModes the supported interactionModes' names
   * @param sizes the supported discrete and/or continuous sizes
   */
  public WindowTemplateConfiguration(
      @JsonProperty(PROP_INTERACTION_MODES) List<String> interactionModes,
      @JsonProperty(PROP_SIZES) List<WindowSize> sizes) {
    // Validate input parameters
    Objects.requireNonNull(interactionModes);
    Objects.requireNonNull(sizes);
    mInteractionModes = interactionModes;
    mSizes = sizes;
  }

  /**
   * Returns the list of supported template interactionModes.
   *
   * @return the list of supported template interactionModes
   */
  @JsonProperty(PROP_INTERACTION_MODES)
  public List<String> getInteractionModes() {
    return mInteractionModes;
  }

  /**
   * Returns the window sizes that are supported.
   *
   * @return the window sizes that are supported
   */
  @JsonProperty(PROP_SIZES)
  public List<WindowSize> getSizes() {
    return mSizes;
  }

  /**
   * Builds an WindowTemplateConfiguration instance.
   */
  public static class Builder {
    private final List<String> mInteractionModes;
    private final List<WindowSize> mSizes;

    /**
     * Creates an empty builder.
     */
    public Builder() {
      // The lists are created once per builder and handed to every configuration it builds.
      mInteractionModes = new ArrayList<>();
      mSizes = new ArrayList<>();
    }

    /**
     * Returns a WindowTemplateConfiguration builder after adding an interaction mode to it.
     *
     * @param interactionMode an interaction mode to be added
     * @return an AlexaWindow template configuration builder
     */
    public Builder addInteractionMode(String interactionMode) {
      // Duplicates and null are appended as given.
      mInteractionModes.add(interactionMode);
      return this;
    }

    /**
     * Adds a window size to it.
     *
     * @param windowSize a window size to be added
     * @return an AlexaWindow template configuration builder
     */
    public Builder addSize(WindowSize windowSize) {
      // A size can be either discrete or continuous. Nothing checks that ids are unique across
      // sizes.
      mSizes.add(windowSize);
      return this;
    }

    /**
     * Returns a new instance of WindowTemplateConfiguration.
     *
     * @return a new instance of WindowTemplateConfiguration
     */
    public WindowTemplateConfiguration build() {
      // The same lists go into each result, so adding after build() changes configurations already
      // built, and two build() calls share one set of lists.
      return new WindowTemplateConfiguration(mInteractionModes, mSizes);
    }
  }
}
