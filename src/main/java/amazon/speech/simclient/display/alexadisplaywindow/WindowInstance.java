package amazon.speech.simclient.display.alexadisplaywindow;

import android.os.Bundle;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * An AlexaWindow instance.
 */
@JsonFilter("WindowInstanceVersionFilter")
public class WindowInstance {
  public static final String PROP_CONFIGURATION = "configuration";
  public static final String PROP_ID = "id";
  public static final String PROP_PARENT_WINDOW_ID = "parentWindowId";
  public static final String PROP_TEMPLATE_ID = "templateId";
  public static final String PROP_TIME_SINCE_LAST_INTERACTION_MILLIS =
      "timeSinceLastInteractionInMilliseconds";
  public static final String PROP_TOKEN = "token";
  private static final String PROP_IN_FOCUS = "inFocus";
  private static final String PROP_IS_VISIBLE = "isVisible";

  // Id of the window instance
  private final String mId;
  // Id of the associated window template
  private final String mTemplateId;
  // The config for this window instance
  private final WindowConfiguration mConfiguration;
  private String mToken;
  private boolean mIsVisible;
  // Keeps track of the time stamp of the last interaction
  private long mLastInteractionTimestamp;
  private String mParentWindowId;
  private boolean mInFocus;

  /**
   * Returns a new instance of WindowInstance.
   *
   * @param id the ID of the window instance
   * @param templateId ID of the associated window template
   * @param token the token of the AlexaWindow if the AlexaWindow was spawned locally
   * @param config configuration for this window instance
   * @param isVisible whether the AlexaWindow pertaining to this instance is visible
   * @param inFocus is the AlexaWindow in true multi-window mode in focus
   * @param parentWindowId the id of the parent window that spawned this instance
   */
  public WindowInstance(
      @JsonProperty(PROP_ID) String id,
      @JsonProperty(PROP_TEMPLATE_ID) String templateId,
      @JsonProperty(PROP_TOKEN) String token,
      @JsonProperty(PROP_CONFIGURATION) WindowConfiguration config,
      boolean isVisible,
      boolean inFocus,
      @JsonProperty(PROP_PARENT_WINDOW_ID) String parentWindowId) {

    // Validate input parameters
    Objects.requireNonNull(id);
    // id, templateId and config must be non-null. token and parentWindowId may be null, and the
    // two flags are taken as given.
    Objects.requireNonNull(templateId);
    Objects.requireNonNull(config);

    mId = id;
    mTemplateId = templateId;
    mToken = token;
    mConfiguration = config;
    mIsVisible = isVisible;
    mInFocus = inFocus;
    mParentWindowId = parentWindowId;
  }

  /**
   * Returns a new instance of WindowInstance from a bundle that is part of
   * Alexa.Display.Window.WindowState.
   *
   * @param bundle bundle from which an instance of WindowInstance is created
   * @return a new instance of WindowInstance
   */
  public static WindowInstance fromBundle(Bundle bundle) {
    // Validate input parameters
    Objects.requireNonNull(bundle);

    // A missing configuration bundle reaches WindowConfiguration.fromBundle as null and throws,
    // while missing flags read as false. The interaction time written by toBundle is not read
    // back, so the rebuilt instance reports -1 until updateLastFocusInteractionTimestamp runs.
    return new WindowInstance(
        bundle.getString(PROP_ID),
        bundle.getString(PROP_TEMPLATE_ID),
        bundle.getString(PROP_TOKEN),
        WindowConfiguration.fromBundle(bundle.getBundle(PROP_CONFIGURATION)),
        bundle.getBoolean(PROP_IS_VISIBLE),
        bundle.getBoolean(PROP_IN_FOCUS),
        bundle.getString(PROP_PARENT_WINDOW_ID));
  }

  /**
   * Returns the configuration of the AlexaWindow.
   * @return the configuration of the AlexaWindow
   */
  @JsonProperty(PROP_CONFIGURATION)
  public WindowConfiguration getConfiguration() {
    return mConfiguration;
  }

  /**
   * Returns the unique id of the AlexaWindow instance.
   *
   * @return the unique id of the AlexaWindow instance.
   */
  @JsonProperty(PROP_ID)
  public String getId() {
    return mId;
  }

  /**
   * Returns the time stamp of the last interaction with the window instance.
   *
   * @return the time stamp of the last interaction in milliseconds, or 0 if none was recorded
   */
  @JsonIgnore
  public long getLastInteractionTimestamp() {
    return mLastInteractionTimestamp;
  }

  /**
   * Returns the id of the AlexaWindow that spawned this instance if there is one.
   *
   * @return the id of the AlexaWindow that spawned this instance if there is one
   */
  @JsonProperty(PROP_PARENT_WINDOW_ID)
  public String getParentWindowId() {
    return mParentWindowId;
  }

  /**
   * Returns the ID of the window template to which this AlexaWindow instance corresponds.
   *
   * @return the id of the window template to which this AlexaWindow instance corresponds
   */
  @JsonProperty(PROP_TEMPLATE_ID)
  public String getTemplateId() {
    return mTemplateId;
  }

  /**
   * Returns the time since last interaction for the window instance.
   *
   * @return the time since last interaction for the window instance, or -1 if there was none
   */
  @JsonProperty(PROP_TIME_SINCE_LAST_INTERACTION_MILLIS)
  public long getTimeSinceLastInteractionInMilliseconds() {
    // A zero timestamp means no interaction was recorded, so -1 is returned instead of the time
    // since the epoch.
    if (mLastInteractionTimestamp <= 0) {
      return -1L;
    }
    // This is computed at call time, so each serialization gives a new value. Example: timestamp
    // 10,000 and clock 12,500 give 2,500. It uses the wall clock, so a clock set back can make
    // this negative.
    return System.currentTimeMillis() - mLastInteractionTimestamp;
  }

  /**
   * Returns the runtime token of the AlexaWindow.
   *
   * @return the runtime token of the AlexaWindow
   */
  @JsonProperty(PROP_TOKEN)
  public String getToken() {
    return mToken;
  }

  /**
   * Returns true if the AlexaWindow is in focus, otherwise false.
   *
   * @return true if the AlexaWindow is in focus, otherwise false
   */
  @JsonIgnore
  public boolean getWindowInstanceIsInFocus() {
    return mInFocus;
  }

  /**
   * Returns the visibility of the AlexaWindow.
   *
   * @return the visibility of the AlexaWindow
   */
  @JsonIgnore
  public boolean getWindowInstanceVisibility() {
    return mIsVisible;
  }

  /**
   * Sets the runtime token of the AlexaWindow.
   *
   * @param token the runtime token of the AlexaWindow
   */
  public void setToken(String token) {
    mToken = token;
  }

  /**
   * Sets whether the AlexaWindow is in focus.
   *
   * @param inFocus the focus state of the AlexaWindow
   */
  public void setWindowInFocus(boolean inFocus) {
    mInFocus = inFocus;
  }

  /**
   * Sets the visibility of the AlexaWindow.
   *
   * @param isVisible the visibility flag of the AlexaWindow
   */
  public void setWindowInstanceVisibility(boolean isVisible) {
    mIsVisible = isVisible;
  }

  /**
   * Returns a bundle that is part of Alexa.Display.Window.WindowState with the values from
   * this instance.
   *
   * @return a bundle that is part of Alexa.Display.Window.WindowState with the values
   *         from this instance
   */
  public Bundle toBundle() {
    Bundle bundle = new Bundle();

    bundle.putString(PROP_ID, mId);
    bundle.putString(PROP_TEMPLATE_ID, mTemplateId);
    bundle.putString(PROP_TOKEN, mToken);
    // The configuration is nested as its own bundle under the configuration key, matching what
    // fromBundle reads.
    bundle.putBundle(PROP_CONFIGURATION, mConfiguration.toBundle());
    // This stores the elapsed time at the moment of the call, not the raw timestamp.
    bundle.putLong(
        PROP_TIME_SINCE_LAST_INTERACTION_MILLIS, getTimeSinceLastInteractionInMilliseconds());
    bundle.putBoolean(PROP_IS_VISIBLE, mIsVisible);
    bundle.putBoolean(PROP_IN_FOCUS, mInFocus);
    bundle.putString(PROP_PARENT_WINDOW_ID, mParentWindowId);
    return bundle;
  }

  /**
   * Update the time since last interaction of the AlexaWindow.
   */
  public void updateLastFocusInteractionTimestamp() {
    // Wall-clock milliseconds. From here on the time since last interaction is measured from this
    // moment.
    mLastInteractionTimestamp = System.currentTimeMillis();
  }

  /**
   * Builds an WindowInstance instance.
   */
  public static class Builder {
    private String mId;
    private String mParentWindowId;
    private String mTemplateId;
    private String mToken;
    private WindowConfiguration mConfiguration;
    private boolean mIsVisible;
    private boolean mInFocus;

    /**
     * Returns a new instance of WindowInstance.
     *
     * @return a new instance of WindowInstance
     */
    public WindowInstance build() {
      // No defaults are supplied: an unset id, template id or configuration makes the constructor
      // throw NullPointerException. The flags default to false.
      return new WindowInstance(
          mId,
          mTemplateId,
          mToken,
          mConfiguration,
          mIsVisible,
          mInFocus,
          mParentWindowId
      );
    }

    /**
     * Sets the configuration.
     *
     * @param configuration an AlexaWindow's configuration.
     * @return a WindowInstance builder
     */
    public Builder setConfiguration(WindowConfiguration configuration) {
      // Null is accepted here but makes build() throw.
      mConfiguration = configuration;
      return this;
    }

    /**
     * Sets if the AlexaWindow in True Multiwindow mode is in focus.
     *
     * @param inFocus if the AlexaWindow in True Multi-Window mode is in focus
     * @return a WindowInstance builder
     */
    public Builder setFocus(boolean inFocus) {
      mInFocus = inFocus;
      return this;
    }

    /**
     * Sets the id.
     *
     * @param id id of the WindowInstance
     * @return a WindowInstance builder
     */
    public Builder setId(String id) {
      mId = id;
      return this;
    }

    /**
     * Sets the parent WindowInstance ID.
     *
     * @param parentWindowId parent WindowInstance ID
     * @return a WindowInstance builder
     */
    public Builder setParentWindowId(String parentWindowId) {
      mParentWindowId = parentWindowId;
      return this;
    }

    /**
     * Sets the template id with which the AlexaWindow corresponds.
     *
     * @param templateId template ID.
     * @return a WindowInstance builder
     */
    public Builder setTemplateId(String templateId) {
      mTemplateId = templateId;
      return this;
    }

    /**
     * Sets the token (set if a window has been spawned locally).
     *
     * @param token token
     * @return a WindowInstance builder
     */
    public Builder setToken(String token) {
      mToken = token;
      return this;
    }

    /**
     * Sets if an AlexaWindow is visible.
     *
     * @param isVisible if an AlexaWindow is visible.
     * @return a WindowInstance builder
     */
    public Builder setVisibility(boolean isVisible) {
      mIsVisible = isVisible;
      return this;
    }

    /**
     * Sets the configuration.
     *
     * @param interactionMode interactionMode the interaction mode of the AlexaWindow
     * @param sizeConfigurationId the ID of the size configuration
     * @return a WindowInstance builder
     */
    public Builder setConfiguration(String interactionMode, String sizeConfigurationId) {
      // The configuration is built immediately, so a null argument throws here rather than at
      // build(). It replaces any configuration set earlier.
      mConfiguration = new WindowConfiguration(interactionMode, sizeConfigurationId);
      return this;
    }
  }
}
