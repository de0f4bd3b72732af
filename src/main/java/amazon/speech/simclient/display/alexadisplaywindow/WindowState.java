package amazon.speech.simclient.display.alexadisplaywindow;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Contains the state of Alexa.Display.Window at the given point in time, together with the
 * namespace and name of this state.
 */
@JsonFilter("WindowStateVersionFilter")
public class WindowState {
  /**
   * provideName and provideNamespace return these same values.
   */
  public static final String NAME = "WindowState";
  public static final String NAMESPACE = "Alexa.Display.Window";

  public static final String PROP_DEFAULT_WINDOW_ID = "defaultWindowId";
  public static final String PROP_FOCUSED_INSTANCE_ID = "focusedInstanceId";
  public static final String PROP_VISIBLE_INSTANCE_IDS = "visibleInstanceIds";
  public static final String PROP_WINDOW_INSTANCES = "instances";

  // A unique ID for the builtin AlexaWindow that the device is configured to run on launch
  private final String mDefaultWindowId;
  /**
   * Lists are held by reference, not copied. Changes to the list passed in, or to the one returned
   * by getInstances, alter this state.
   */
  private final List<WindowInstance> mInstances;
  /**
   * May be null when no instance has focus. Nothing checks that it matches an id in the instances
   * list.
   */
  private String mFocusedInstanceId;
  private List<String> mVisibleInstanceIds;

  /**
   * Returns a new instance of WindowState.
   *
   * @param defaultWindowId the default window id for the state
   * @param instances a list of all the instances to be used for initial state
   */
  public WindowState(String defaultWindowId, List<WindowInstance> instances) {
    // Starts with no focused instance and an empty, mutable visible list.
    this(defaultWindowId, instances, null, new ArrayList<String>());
  }

  /**
   * Returns the ID of the builtin AlexaWindow that the device is configured to run on launch.
   *
   * @return the ID of the builtin AlexaWindow that the device is configured to run on launch
   */
  @JsonProperty(PROP_DEFAULT_WINDOW_ID)
  public String getDefaultWindowId() {
    return mDefaultWindowId;
  }

  /**
   * Returns the ID of the focused AlexaWindow instance.
   *
   * @return the ID of the focused AlexaWindow instance
   */
  @JsonProperty(PROP_FOCUSED_INSTANCE_ID)
  public String getFocusedInstanceId() {
    return mFocusedInstanceId;
  }

  /**
   * Returns a list of AlexaWindow instances.
   *
   * @return a list of AlexaWindow instances
   */
  @JsonProperty(PROP_WINDOW_INSTANCES)
  public List<WindowInstance> getInstances() {
    return mInstances;
  }

  /**
   * Returns the IDs of the visible AlexaWindow instances in True Multi-Window Mode.
   *
   * @return the IDs of the visible AlexaWindow instances in True Multi-Window Mode
   */
  @JsonProperty(PROP_VISIBLE_INSTANCE_IDS)
  public List<String> getVisibleInstanceIds() {
    return mVisibleInstanceIds;
  }

  /**
   * Provides the name of this message.
   *
   * @return the name of this message
   */
  public String provideName() {
    return NAME;
  }

  /**
   * Provides the namespace of this message.
   *
   * @return the namespace of this message
   */
  public String provideNamespace() {
    return NAMESPACE;
  }

  /**
   * Sets the focused instance ID.
   *
   * @param instanceId the focused instance ID
   */
  public void setFocusedInstanceId(String instanceId) {
    mFocusedInstanceId = instanceId;
  }

  /**
   * Sets the IDs of the running and visible AlexaWindows in True Multi-Window Mode.
   *
   * @param visibleInstanceIds the IDs of the running and visible AlexaWindows
   */
  public void setVisibleInstanceIds(List<String> visibleInstanceIds) {
    // Validate input parameters
    Objects.requireNonNull(visibleInstanceIds);

    // Unlike the focused id, the visible list can never be set to null, so getVisibleInstanceIds
    // never returns null.
    mVisibleInstanceIds = visibleInstanceIds;
  }

  /**
   * Returns a new instance of WindowState.
   *
   * @param defaultWindowId the default window id for the state
   * @param instances a list of all the instances to be used for initial state
   * @param focusedInstanceId the ID of the focused AlexaWindow instance
   * @param visibleInstanceIds the IDs of the running and visible AlexaWindows
   *        in True Multi-Window Mode
   */
  public WindowState(
      @JsonProperty(PROP_DEFAULT_WINDOW_ID) String defaultWindowId,
      @JsonProperty(PROP_WINDOW_INSTANCES) List<WindowInstance> instances,
      @JsonProperty(PROP_FOCUSED_INSTANCE_ID) String focusedInstanceId,
      @JsonProperty(PROP_VISIBLE_INSTANCE_IDS) List<String> visibleInstanceIds) {

    // Validate input parameters
    Objects.requireNonNull(defaultWindowId);
    Objects.requireNonNull(instances);
    Objects.requireNonNull(visibleInstanceIds);
    mDefaultWindowId = defaultWindowId;
    mVisibleInstanceIds = visibleInstanceIds;
    mFocusedInstanceId = focusedInstanceId;
    mInstances = instances;
  }

  /**
   * Builds an WindowState instance.
   */
  public static class Builder {
    private String mDefaultWindowId;
    private List<WindowInstance> mInstances;
    private String mFocusedInstanceId;
    private List<String> mVisibleInstanceIds;

    /**
     * Returns a WindowState builder after adding a WindowInstance to it.
     *
     * @param windowInstance a WindowInstance to be added
     * @return a WindowState builder
     */
    public Builder addWindowInstance(WindowInstance windowInstance) {
      // The list is created on first add. If setWindowInstances ran earlier, instances are
      // appended to the caller's list instead.
      if (mInstances == null) {
        mInstances = new ArrayList<>();
      }
      mInstances.add(windowInstance);
      return this;
    }

    /**
     * Returns a new instance of WindowState.
     *
     * @return a new instance of WindowState
     */
    public WindowState build() {
      // Empty lists replace unset ones so the constructor's null checks pass. defaultWindowId has
      // no default, so leaving it unset throws NullPointerException.
      if (mInstances == null) {
        mInstances = new ArrayList<>();
      }
      if (mVisibleInstanceIds == null) {
        mVisibleInstanceIds = new ArrayList<>();
      }
      // The builder's own lists go into the state, so adding instances after build() changes the
      // built state too.
      return new WindowState(
          mDefaultWindowId, mInstances, mFocusedInstanceId, mVisibleInstanceIds);
    }

    /**
     * Sets the default window id.
     *
     * @param defaultWindowId the default window id
     * @return a WindowState builder
     */
    public Builder setDefaultWindowId(String defaultWindowId) {
      mDefaultWindowId = defaultWindowId;
      return this;
    }

    /**
     * Sets the focused instance id of the WindowState.
     *
     * @param focusedInstanceId the focused instance id
     * @return a WindowState builder
     */
    public Builder setFocusedInstanceId(String focusedInstanceId) {
      mFocusedInstanceId = focusedInstanceId;
      return this;
    }

    /**
     * Sets the visible instance ids of the WindowState.
     *
     * @param visibleInstanceIds the visible instance ids
     * @return a WindowState builder
     */
    public Builder setVisibleInstanceIds(List<String> visibleInstanceIds) {
      // Null is allowed here, and build() turns it into an empty list.
      mVisibleInstanceIds = visibleInstanceIds;
      return this;
    }

    /**
     * Sets the list of AlexaWindow instances for the WindowState.
     *
     * @param instances the list of AlexaWindow instances for the WindowState
     * @return a WindowState builder
     */
    public Builder setWindowInstances(List<WindowInstance> instances) {
      // Replaces any instances added so far. Null is allowed and becomes an empty list at build().
      mInstances = instances;
      return this;
    }
  }
}
