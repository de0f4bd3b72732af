package amazon.speech.simclient.display.alexadisplaywindow;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Details for an AlexaWindow's template, which a client can use to render VUI based on the
 * template and the target AlexaWindow's configuration.
 */
public class WindowTemplate {
  private static final String PROP_CONFIGURATION = "configuration";
  private static final String PROP_ID = "id";
  private static final String PROP_TYPE = "type";

  /**
   * There are no setters, so id, type and configuration stay as constructed and are never null.
   */
  private String mId;
  private Type mType;
  private WindowTemplateConfiguration mConfiguration;

  /**
   * Type of window template.
   */
  public enum Type {
    /**
     * Under Jackson's default settings these are written to JSON by constant name, so renaming a
     * constant changes the output.
     */
    STANDARD,
    OVERLAY,
    WIDGET,
    EMBEDDED
  }

  /**
   * Returns a new instance of WindowTemplate.
   *
   * @param id the unique ID for the WindowTemplate
   * @param type the type of AlexaWindow Template
   * @param configuration the configuration of the AlexaWindow associated with this instance
   */
  public WindowTemplate(
      @JsonProperty(PROP_ID) String id,
      @JsonProperty(PROP_TYPE) Type type,
      @JsonProperty(PROP_CONFIGURATION) WindowTemplateConfiguration configuration) {
    // Validate input parameters
    Objects.requireNonNull(id);
    Objects.requireNonNull(type);
    Objects.requireNonNull(configuration);
    // The configuration is stored by reference, so later changes to its lists show through
    // getConfiguration.
    mId = id;
    mType = type;
    mConfiguration = configuration;
  }

  /**
   * Returns the configuration of the WindowTemplate.
   *
   * @return the configuration of the WindowTemplate
   */
  @JsonProperty(PROP_CONFIGURATION)
  public WindowTemplateConfiguration getConfiguration() {
    return mConfiguration;
  }

  /**
   * Returns the unique ID for the WindowTemplate.
   *
   * @return the unique ID for the WindowTemplate
   */
  @JsonProperty(PROP_ID)
  public String getId() {
    return mId;
  }

  /**
   * Returns the type of the AlexaWindow Template.
   *
   * @return the type of the AlexaWindow Template.
   */
  @JsonProperty(PROP_TYPE)
  public Type getType() {
    return mType;
  }
}
