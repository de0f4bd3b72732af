/*
 * Connects an APL extension host to Rive animation views, keeping one RiveComponentState per
 * resource ID in mComponents. A component is created by a "Component" message in state "Pending"
 * and gets its view once the host's ResourceHolder is ready. Either arrival order works, because
 * an early holder is cached in mPendingResources. The component then fetches its source, loads the
 * bytes, fires Load and Bind events and drains commands queued while it was not ready. Later
 * "Ready" messages turn property changes into refit, artboard-switch or reload steps, and
 * "Released" or unregistration destroys states. View work runs as runnables on one main-thread
 * Handler, and each posted step first checks that its captured state is still the map's entry for
 * that ID, so work for a released or replaced component is skipped.
 */
package com.amazon.apl.rive.extension;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.core.Direction;
import app.rive.runtime.kotlin.core.Loop;
import app.rive.runtime.kotlin.core.ViewModelInstance;

import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.LocalExtensionV2;
import com.amazon.alexaext.ResourceHolder;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APL extension for Rive animations on Android.
 * Uses rive-android.
 *
 * <p>URI: {@code aplext:riveanimation:10}
 *
 * <p>Internal state (view creation, data binding, animation control, event dispatch) is
 * extracted into dedicated classes:
 * <ul>
 *   <li>{@link RiveComponentState} — per-component lifecycle, queue, and commands</li>
 *   <li>{@link RiveResourceLoader} — source fetching</li>
 *   <li>{@link RiveAnimationController} — play/pause/stop</li>
 *   <li>{@link RiveVMIController} — VMI binding, property read/write, watch/observe</li>
 *   <li>{@link RiveEventDispatcher} — fires all outbound events (Load, Bind, Errors)</li>
 *   <li>{@link RiveSchema} — registration schema</li>
 * </ul>
 */
public class RiveExtension extends LocalExtensionV2 {

  private static final String TAG = "RiveExtension";

  /**
   * Single shared main-thread {@link Handler} used to schedule every deferred task in this
   * class (commands, deferred prop updates, artboard switch, etc.). Posted runnables run in
   * FIFO order.
   */
  private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

  /**
   * Reported as riveVersion in the environment object of every registration success message.
   */
  private static final String RIVE_VERSION = "10.5";

  /**
   * Set in onRegistered and cleared in onUnregistered; dispatchExtensionEvent reads it once per
   * event and drops the event while it is null.
   */
  private volatile ActivityDescriptor mActivity;

  /**
   * Active Rive components only. Keyed by resource ID.
   * Entries are added on "Pending" and removed on "Released".
   * Overlays that arrive earlier are cached in {@link #mPendingResources} until onMessage("Pending") creates the component state.
   */
  private final Map<String, RiveComponentState> mComponents = new ConcurrentHashMap<>();

  /** Resource holders that arrived before onMessage("Pending"); drained on component creation. */
  private final Map<String, ResourceHolder> mPendingResources = new ConcurrentHashMap<>();

  /**
   * Fetches source bytes for loadRiveSource; its callbacks lead either to onRiveBytesReady or to a
   * load-fail event.
   */
  private final RiveResourceLoader mResourceLoader;
  /**
   * Sends every outbound event through dispatchExtensionEvent, so no event reaches the host before
   * registration or after unregistration.
   */
  private final RiveEventDispatcher mEventDispatcher;

  public RiveExtension() {
    super("aplext:riveanimation:10");
    this.mResourceLoader = new RiveResourceLoader(new RiveContentRetriever());
    this.mEventDispatcher = new RiveEventDispatcher(this::dispatchExtensionEvent);
  }

  @Override
  @NonNull
  public String createRegistration(@Nullable String requestId, @Nullable String inputParam) {
    // Both overloads return the same success message, and each call builds it again with a new
    // random token.
    return buildRegistrationSuccess();
  }

  @Override
  public String createRegistration(ActivityDescriptor activity, String uri) {
    activity.getURI();
    return buildRegistrationSuccess();
  }

  /**
   * Accepts only ControlRiveVMI and ControlRiveAnimation for a known resource ID, and returns
   * false otherwise or on malformed JSON. A command for a component that is not ready is queued on
   * its state; otherwise it is posted to the main handler. Either way it runs after this method
   * returns. The command result is sent right away, before the command executes, so a later
   * failure surfaces only as an error event.
   */
  @Override
  @MainThread
  public boolean onCommand(@NonNull ActivityDescriptor activity, int token, @NonNull String command) {
    try {
      JSONObject cmd = new JSONObject(command);
      String name = cmd.optString("name", "");
      String resourceId = cmd.optString("resourceId", "");

      // executeCommand later dispatches on the same two names, so both checks must stay in step.
      if (!("ControlRiveVMI".equals(name) || "ControlRiveAnimation".equals(name))) {
        Log.w(TAG, "Unknown command: " + name);
        return false;
      }

      RiveComponentState state = mComponents.get(resourceId);
      if (state == null) {
        Log.w(TAG, "No component for command: " + resourceId);
        return false;
      }

      // If component is still initializing (not ready), queue the command
      if (!state.getIsReady()) {
        // Queued tasks use opcode 0 (runQueuedCommand). clearPendingCommands discards them when an
        // artboard change or reload starts.
        state.enqueueCommand(new RiveJsonTask(this, 0, state, cmd));
      } else {
        // Defer APL command execution to the main-thread queue.
        MAIN_HANDLER.post(new RiveJsonTask(this, 1, state, cmd));
      }

      // The result goes back through deliverCommandResult to the host, for the same activity and
      // token.
      mEventDispatcher.sendCommandResult(activity, this::deliverCommandResult, token);
      return true;

    } catch (JSONException e) {
      Log.e(TAG, "Failed to parse command", e);
      return false;
    }
  }

  /**
   * Handles only messages with version "1.0" and method "Component", switching on the lifecycle
   * state. Any other version, method or state returns false. All known states return true,
   * including "Error", which is only logged.
   */
  @Override
  @MainThread
  public boolean onMessage(@NonNull ActivityDescriptor activity, @NonNull String message) {
    try {
      JSONObject jsonMsg = new JSONObject(message);
      String msgMethod = jsonMsg.optString("method", "");
      String messageVersion = jsonMsg.optString("version", "");

      if (!"1.0".equals(messageVersion)) {
        Log.w(TAG, "Unexpected version: " + messageVersion);
        return false;
      }

      switch (msgMethod) {
        case "Component":
          String state = jsonMsg.optString("state", "");
          String resourceId = jsonMsg.optString("resourceId", "");

          switch (state) {
            case "Pending":
              // Create Rive component state.
              JSONObject payload = jsonMsg.optJSONObject("payload");
              // Without a payload the state starts from an empty map, not from the defaults that
              // extractProperties would fill in.
              Map<String, Object> properties = (payload != null)
                  ? extractProperties(payload)
                  : new HashMap<>();

              RiveAnimationController animationController = new RiveAnimationController();
              RiveVMIController vmiController = new RiveVMIController();
              // Watched VMI property changes are forwarded as events tagged with this component's
              // resource ID. The lambda captures the ID, not the state.
              vmiController.setWatchCallback(event ->
                      mEventDispatcher.fireOnVMIPropertyChange(
                              resourceId, event.path, event.type, event.value));
              RiveComponentState componentState = new RiveComponentState(
                  resourceId,
                  properties,
                  animationController,
                  vmiController
              );
              // From here the state is visible to onCommand and onResourceReady, and posted steps
              // compare against this exact instance.
              mComponents.put(resourceId, componentState);

              // Process any ResourceHolder that arrived before this component state was created.
              ResourceHolder pending = mPendingResources.remove(resourceId);
              if (pending != null) {
                onResourceReady(activity, pending);
              }
              break;

            case "Ready":
              // Property update from APL data-binding
              RiveComponentState currentState = mComponents.get(resourceId);
              JSONObject propPayload = jsonMsg.optJSONObject("payload");
              if (propPayload != null) {
                propPayload.toString();
              }
              // An update runs only for a known component with a non-empty payload. Ready for an
              // unknown ID is still accepted and returns true.
              if (currentState != null && propPayload != null && propPayload.length() > 0) {
                Map<String, Object> updateProps = extractDynamicProperties(propPayload);
                handlePropertyUpdate(resourceId, currentState, updateProps);
              }
              break;

            case "Released":
              // Removing the entry first makes every already-posted step for this state fail its
              // identity check and do nothing.
              RiveComponentState released = mComponents.remove(resourceId);
              if (released != null) {
                released.destroy();
              }
              // Drop any overlay that arrived before component state was created
              mPendingResources.remove(resourceId);
              break;

            case "Error":
              Log.e(TAG, "Component Error: " + resourceId);
              break;

            default:
              Log.w(TAG, "Unknown component state: " + state);
              return false;
          }
          return true;

        default:
          Log.w(TAG, "Unknown message method: " + msgMethod);
          return false;
      }

    } catch (JSONException e) {
      Log.e(TAG, "Failed to parse message", e);
      return false;
    }
  }

  @Override
  @MainThread
  public void onRegistered(@NonNull ActivityDescriptor activity) {
    mActivity = activity;
    // Storing the activity is what enables event delivery through dispatchExtensionEvent.
    activity.getURI();
  }

  /**
   * May run before the matching Pending message; the holder is then cached and replayed from
   * onMessage. Otherwise it fetches the ViewDelegate facet and posts attachViewAndLoad. An error
   * event is fired if the facet is missing or the lookup throws.
   */
  @Override
  @MainThread
  public void onResourceReady(@NonNull ActivityDescriptor activity, @NonNull ResourceHolder handle) {
    String resourceId = handle.resourceId();
    RiveComponentState state = mComponents.get(resourceId);

    if (state == null) {
      // onMessage("Pending") hasn't arrived yet — cache the overlay until it does.
      Log.d(TAG, "No component state for resource: " + resourceId);
      mPendingResources.put(resourceId, handle);
      return;
    }

    try {
      // The view is created and attached in a posted main-thread step.
      ResourceHolder.ViewDelegate viewDelegate = handle.getFacet(ResourceHolder.ViewDelegate.class);
      if (viewDelegate == null) {
        Log.e(TAG, "ViewDelegate is null for: " + resourceId);
        mEventDispatcher.fireErrorEvent(resourceId, "ViewDelegate unavailable", 100);
        return;
      }
      // View creation is posted, so it runs after any main-thread steps already scheduled. The
      // state captured here is attached only if it is still the component's current state.
      MAIN_HANDLER.post(() -> attachViewAndLoad(state, viewDelegate, resourceId));
    } catch (Exception e) {
      Log.e(TAG, "Error in onResourceReady", e);
      mEventDispatcher.fireErrorEvent(resourceId, e.getMessage(), 101);
    }
  }

  /**
   * Destroys every remaining state and clears both maps. Posted steps still in flight then stop at
   * their identity check because the map is empty. Any event they would fire is dropped because
   * mActivity is null.
   */
  @Override
  @MainThread
  public void onUnregistered(@NonNull ActivityDescriptor activity) {
    activity.getURI();

    // Destroy all remaining component states
    for (RiveComponentState state : mComponents.values()) {
      state.destroy();
    }

    mComponents.clear();
    mPendingResources.clear();
    mActivity = null;
  }

  /**
   * Builds the registration success JSON, including the extension schema.
   */
  private static String buildRegistrationSuccess() {
    // The schema comes from RiveSchema. A JSONException is rethrown unchecked, so registration
    // fails instead of returning partial JSON.
    try {
      JSONObject reg = new JSONObject();
      reg.put("method", "RegisterSuccess");
      reg.put("version", "1.0");
      reg.put("token", UUID.randomUUID().toString());

      JSONObject env = new JSONObject();
      env.put("version", "1.0");
      env.put("riveVersion", RIVE_VERSION);
      reg.put("environment", env);

      reg.put("schema", RiveSchema.buildRegistrationSchemaObject());

      return reg.toString();
    } catch (JSONException e) {
      throw new RuntimeException("Failed to build registration success", e);
    }
  }

  /**
   * Extracts dynamic component properties from a Ready message payload:
   * source, artboard, scale, align.
   */
  private Map<String, Object> extractDynamicProperties(@NonNull JSONObject payload) {
    // Only keys present in the payload enter the map, so updateProperties sees just what changed.
    // For example, a payload of {"scale":"fill"} yields a one-entry map and leaves source,
    // artboard and align alone. The Pending-only keys autoplay and autobind are never read here.
    Map<String, Object> props = new HashMap<>();

    if (payload.has("source")) {
      props.put("source", extractSourceProperty(payload));
    }
    if (payload.has("artboard")) {
      props.put("artboard", payload.optString("artboard", ""));
    }
    if (payload.has("scale")) {
      props.put("scale", payload.optString("scale", "best-fit"));
    }
    if (payload.has("align")) {
      props.put("align", payload.optString("align", "center"));
    }

    return props;
  }

  /**
   * Extracts all component properties from the Pending payload, applying defaults.
   */
  private Map<String, Object> extractProperties(@NonNull JSONObject payload) {
    // Every key is filled. Absent fields default to: artboard "", autoplay false, align center,
    // scale best-fit and autobind false. Source goes through extractSourceProperty.
    Map<String, Object> props = new HashMap<>();

    props.put("source", extractSourceProperty(payload));

    // Optional fields with defaults
    props.put("artboard", payload.optString("artboard", ""));
    props.put("autoplay", payload.optBoolean("autoplay", false));
    props.put("align", payload.optString("align", "center"));
    props.put("scale", payload.optString("scale", "best-fit"));
    props.put("autobind", payload.optBoolean("autobind", false));

    return props;
  }

  /**
   * Normalizes source. Missing or JSON null gives "", a String or JSONObject is kept as is, and
   * any other type, such as a number, is logged and also gives "".
   */
  private Object extractSourceProperty(@NonNull JSONObject payload) {
    Object sourceObj = payload.opt("source");
    if (sourceObj == null || JSONObject.NULL.equals(sourceObj)) {
      return "";
    }

    if (sourceObj instanceof String || sourceObj instanceof JSONObject) {
      return sourceObj;
    }
    Log.w(TAG, "Unexpected source type: " + sourceObj.getClass().getSimpleName());
    return "";
  }

  /**
   * Processes property updates on a Ready message.
   * Delegates classification to {@link RiveComponentState#updateProperties},
   * then posts the appropriate update step based on the result.
   */
  private void handlePropertyUpdate(
      @NonNull String resourceId,
      @NonNull RiveComponentState state,
      @NonNull Map<String, Object> newProps) {

    // The returned type picks the posted step: VISUAL posts opcode 4 (refit), ARTBOARD_CHANGE
    // posts opcode 3 (artboard switch) and RELOAD posts opcode 2 (source reload). Any other value
    // posts nothing.
    RiveComponentState.UpdateType updateType = state.updateProperties(newProps);
    Objects.toString(updateType);

    switch (updateType) {
      case VISUAL:
        MAIN_HANDLER.post(new PropertyUpdateTask(this, 4, resourceId, state));
        break;
      case ARTBOARD_CHANGE:
        // Marking the state not ready sends new commands into its queue. Clearing the queue drops
        // commands aimed at the content being replaced. Both happen before the step is posted.
        state.setIsReady(false);
        state.clearPendingCommands();
        MAIN_HANDLER.post(new PropertyUpdateTask(this, 3, resourceId, state));
        break;
      case RELOAD:
        // Same reset as the artboard case, since the reload also replaces the VMI and restarts
        // loading.
        state.setIsReady(false);
        state.clearPendingCommands();
        MAIN_HANDLER.post(new PropertyUpdateTask(this, 2, resourceId, state));
        break;
      default:
        break;
    }
  }

  // ═══════════════════════════════════════════════════════════════════
  // Work methods run from posted main-thread steps. Each checks that the
  // component state is still current before acting.
  // ═══════════════════════════════════════════════════════════════════

  private void attachViewAndLoad(
      @NonNull RiveComponentState state, @NonNull ResourceHolder.ViewDelegate viewDelegate, @NonNull String resourceId) {
    // Identity, not equality, is compared. A state that was released, or replaced by a new Pending
    // with the same ID, no longer matches, so its view is never attached.
    if (mComponents.get(resourceId) != state) {
      return;
    }
    try {
      Context ctx = viewDelegate.getContext();
      // The view is built from the delegate's context and attached as its content before the
      // source fetch starts.
      View view = state.createView(ctx);
      viewDelegate.setContentView(view);

      loadRiveSource(resourceId, state);

    } catch (Exception e) {
      Log.e(TAG, "Error creating view", e);
      mEventDispatcher.fireErrorEvent(resourceId, e.getMessage(), 101);
    }
  }

  /**
   * Opcode 1 target, posted after a successful byte load. Queued commands are drained before
   * bindAndPlay.
   */
  private void bindAndPlayWhenCurrent(@NonNull String resourceId, @NonNull RiveComponentState state) {
    if (mComponents.get(resourceId) != state) {
      return;
    }
    state.drainCommandQueue();
    state.bindAndPlay();
  }

  /**
   * Opcode 1 target for commands posted while the component was ready.
   */
  private void runCommand(@NonNull RiveComponentState state, @NonNull JSONObject cmd) {
    executeCommand(state, cmd);
  }

  /**
   * Runs on the main thread after a fetch. It loads the bytes and fires Load with artboard and
   * view-model metadata, using an empty array when the latter is null. It then fires Bind or an
   * autobind error, drains queued commands and posts opcode 1 for binding and playback. Any
   * exception fires a load failure and marks the state ready, so later commands are posted instead
   * of waiting in the queue.
   */
  private void loadBytesIfCurrent(@NonNull String resourceId, @NonNull RiveComponentState state, @NonNull byte[] riveBytes) {
    RiveComponentState current = mComponents.get(resourceId);
    if (current == null || current != state) {
      return;
    }
    try {
      current.loadRiveBytes(riveBytes);

      // Fire Load event with artboard and view model metadata.
      JSONArray artboardsMetadata = current.getAllArtboardsMetadata();
      JSONArray viewModelMetadata = current.getViewModelMetadata();
      mEventDispatcher.fireOnLoad(resourceId, artboardsMetadata,
          viewModelMetadata != null ? viewModelMetadata : new JSONArray());

      if (current.getAutobind()) {
        ViewModelInstance vmi = current.getVmi();
        if (vmi != null) {
          String vmName = current.getDefaultViewModelName();
          // A VMI without a name is reported as "default".
          String vmiName = vmi.getName() != null ? vmi.getName() : "default";
          mEventDispatcher.fireOnBind(resourceId, vmName, vmiName);
        } else {
          Log.w(TAG, "autobind: VMI not available for " + resourceId);
          mEventDispatcher.fireErrorEvent(resourceId,
              "autobind failed: no VMI available. VMI may require a render frame.",
              402);
        }
      }

      current.drainCommandQueue();
      MAIN_HANDLER.post(new PropertyUpdateTask(this, 1, resourceId, current));
    } catch (Exception e) {
      Log.e(TAG, "Error loading rive bytes", e);
      mEventDispatcher.fireOnLoadFail(resourceId, e.getMessage(), 3);
      current.setIsReady(true);
    }
  }

  /**
   * Opcode 4 target. A VISUAL change only needs fit and alignment reapplied, not a reload.
   */
  private void applyFitIfCurrent(@NonNull String resourceId, @NonNull RiveComponentState state) {
    if (mComponents.get(resourceId) != state) {
      return;
    }
    state.applyFitAndAlignment();
  }

  private void switchArtboardIfCurrent(@NonNull String resourceId, @NonNull RiveComponentState state) {
    if (mComponents.get(resourceId) != state) {
      return;
    }
    handleArtboardSwitch(resourceId, state);
  }

  /**
   * Opcode 2 target. Playback is paused and the current animation stopped before the VMI is
   * dropped and its controller destroyed. Then loadRiveSource runs again with the state's updated
   * properties, ending in loadBytesIfCurrent or a load-fail event.
   */
  private void reloadIfCurrent(@NonNull String resourceId, @NonNull RiveComponentState state) {
    if (mComponents.get(resourceId) != state) {
      return;
    }
    RiveAnimationView riveView = state.getRiveView();
    RiveAnimationController animCtrl = state.getAnimationController();

    // Pause then stop current animation before
    // destroying VMI or reloading the source.
    if (riveView != null) {
      try { riveView.pause(); }
      catch (Exception e) { Log.w(TAG, "reload pause: " + e.getMessage()); }
    }
    if (riveView != null && animCtrl.getCurrentAnimationName() != null) {
      animCtrl.stop(riveView, animCtrl.getCurrentAnimationName(), animCtrl.getCurrentAnimationType());
    }
    state.setVmi(null);
    state.getVmiController().destroy();

    loadRiveSource(resourceId, state);
  }

  /**
   * Given to the dispatcher in onCommand as the sink for command results.
   */
  private void deliverCommandResult(@NonNull ActivityDescriptor activity, @NonNull String result) {
    invokeCommandResultHandler(activity, result);
  }

  /**
   * Opcode 0 target for commands drained from a component's queue; it shares executeCommand with
   * runCommand.
   */
  private void runQueuedCommand(@NonNull RiveComponentState state, @NonNull JSONObject cmd) {
    executeCommand(state, cmd);
  }

  /**
   * Reads the volatile field once, so onUnregistered cannot null it between the check and the
   * call.
   */
  private void dispatchExtensionEvent(@NonNull String event) {
    ActivityDescriptor activity = mActivity;
    if (activity == null) {
      return;
    }
    invokeExtensionEventHandler(activity, event);
  }

  // ═══════════════════════════════════════════════════════════════════
  // Runnables posted to MAIN_HANDLER; each captures its data at scheduling time.
  // ═══════════════════════════════════════════════════════════════════

  private static class PropertyUpdateTask implements Runnable {
    @NonNull final RiveExtension ext;
    /**
     * 0 finishArtboardSwitch, 1 bindAndPlayWhenCurrent, 2 reloadIfCurrent, 3
     * switchArtboardIfCurrent, 4 applyFitIfCurrent; any other value does nothing.
     */
    final int opcode;
    @NonNull final String resourceId;
    /**
     * Captured when the task is posted; every target method compares it with the current map entry
     * before acting.
     */
    @NonNull final RiveComponentState state;

    PropertyUpdateTask(@NonNull RiveExtension ext, int opcode, @NonNull String resourceId, @NonNull RiveComponentState state) {
      this.ext = ext; this.opcode = opcode; this.resourceId = resourceId; this.state = state;
    }

    @Override
    public void run() {
      switch (opcode) {
        case 0: ext.finishArtboardSwitch(resourceId, state); break;
        case 1: ext.bindAndPlayWhenCurrent(resourceId, state); break;
        case 2: ext.reloadIfCurrent(resourceId, state); break;
        case 3: ext.switchArtboardIfCurrent(resourceId, state); break;
        case 4: ext.applyFitIfCurrent(resourceId, state); break;
      }
    }
  }

  private static class RiveJsonTask implements Runnable {
    @NonNull final RiveExtension ext;
    /**
     * 0 runs a command drained from the queue and 1 a command posted while ready. Both end in
     * executeCommand, and other values do nothing.
     */
    final int opcode;
    @NonNull final RiveComponentState state;
    @NonNull final JSONObject cmd;

    RiveJsonTask(@NonNull RiveExtension ext, int opcode, @NonNull RiveComponentState state, @NonNull JSONObject cmd) {
      this.ext = ext; this.opcode = opcode; this.state = state; this.cmd = cmd;
    }

    @Override
    public void run() {
      switch (opcode) {
        case 0: ext.runQueuedCommand(state, cmd); break;
        case 1: ext.runCommand(state, cmd); break;
      }
    }
  }

  /**
   * Drains queued commands and starts playback after an artboard switch,
   * if the component state is still current.
   */
  private void finishArtboardSwitch(@NonNull String resourceId, @NonNull RiveComponentState state) {
    if (mComponents.get(resourceId) != state) {
      return;
    }
    state.drainCommandQueue();
    state.bindAndPlay();
  }

  /**
   * A null or empty source fails at once and marks the state ready, so later commands are posted
   * rather than queued. Otherwise the loader receives the source and its headers. Success goes to
   * onRiveBytesReady; failure fires a load-fail event and also marks the state ready.
   */
  private void loadRiveSource(@NonNull String resourceId, @NonNull RiveComponentState state) {
    String source = state.getSource();
    if (source == null || source.isEmpty()) {
      mEventDispatcher.fireOnLoadFail(resourceId, "empty source", 1);
      state.setIsReady(true);
      return;
    }

    // Fetch the source asynchronously
    mResourceLoader.load(source, state.getSourceHeaders(), new RiveResourceLoader.Callback() {
      @Override
      public void onBytesReady(@NonNull byte[] riveBytes) {
        onRiveBytesReady(resourceId, state, riveBytes);
      }

      @Override
      public void onError(@NonNull String message) {
        mEventDispatcher.fireOnLoadFail(resourceId, message, 2);
        state.setIsReady(true);
      }
    });
  }

  private void onRiveBytesReady(@NonNull String resourceId, @NonNull RiveComponentState state, @NonNull byte[] riveBytes) {
    // Posting keeps view work on the main thread whichever thread the loader calls back on. The
    // identity check runs only then, since the component may be gone by the time the fetch ends.
    MAIN_HANDLER.post(() -> loadBytesIfCurrent(resourceId, state, riveBytes));
  }

  /**
   * The sub-command is payload["command"] and other arguments sit alongside it in cmd["payload"];
   * a missing payload is only logged. Any exception from either handler becomes an error event for
   * the component.
   */
  private void executeCommand(@NonNull RiveComponentState state, @NonNull JSONObject cmd) {
    try {
      // Command parameters are nested in cmd["payload"]
      JSONObject payload = cmd.optJSONObject("payload");
      if (payload == null) {
        Log.w(TAG, "No payload in command");
        return;
      }

      String cmdName = cmd.optString("name", "");
      String command = payload.optString("command", "");

      if ("ControlRiveAnimation".equals(cmdName)) {
        executeAnimationCommand(state, command, payload);
      } else if ("ControlRiveVMI".equals(cmdName)) {
        executeVMICommand(state, command, payload);
      }

    } catch (Exception e) {
      Log.e(TAG, "Error executing command", e);
      mEventDispatcher.fireErrorEvent(state.getResourceId(), e.getMessage(), 200);
    }
  }

  private void executeAnimationCommand(
      @NonNull RiveComponentState state, @NonNull String command, @NonNull JSONObject params) {
    // Missing names and type become empty strings and "parameters" may be null; all of them are
    // passed to the controller as is.
    String animationName = params.optString("animationName", "");
    String animationType = params.optString("animationType", "");
    JSONObject configParams = params.optJSONObject("parameters");

    String resourceId = state.getResourceId();
    RiveAnimationController animCtrl = state.getAnimationController();

    try {
      RiveAnimationView riveView = state.getRiveView();
      if (riveView == null) {
        Log.w(TAG, "No RiveAnimationView for animation command");
        return;
      }

      switch (command) {
        case "play": {
          // Capture state BEFORE play() mutates it
          boolean wasPlaying = animCtrl.isPlaying();
          String prevAnimName = animCtrl.getCurrentAnimationName();

          RiveAnimationController.PlayResult result = animCtrl.play(riveView, animationName, animationType, configParams);
          // A REJECTED play names the animation that must be stopped first. Play fires only on
          // SUCCESS for a non-repeat. For example, play "idle" while "idle" is already playing
          // succeeds silently, while play "run" then fires Play.
          if (result == RiveAnimationController.PlayResult.REJECTED) {
            mEventDispatcher.fireErrorEvent(
                resourceId,
                "Must stop " + animCtrl.getCurrentAnimationType() + " '"
                    + animCtrl.getCurrentAnimationName() + "' before playing "
                    + animationType + " '" + animationName + "'",
                300);
          } else if (result == RiveAnimationController.PlayResult.SUCCESS &&
              !(wasPlaying && Objects.equals(animationName, prevAnimName))) {
            mEventDispatcher.fireAnimationEvent(resourceId, "Play", animationName, animationType);
          }
          break;
        }

        case "pause": {
          if (animCtrl.pause(riveView, animationName, animationType)) {
            mEventDispatcher.fireAnimationEvent(resourceId, "Pause", animationName, animationType);
          }
          break;
        }

        case "stop": {
          // Capture state BEFORE stop() mutates it
          boolean wasPlaying = animCtrl.isPlaying();
          // Stop fires an event only if the controller reports success and something was playing
          // before the call, so stopping an idle component is silent.
          if (animCtrl.stop(riveView, animationName, animationType) && wasPlaying) {
            mEventDispatcher.fireAnimationEvent(resourceId, "Stop", animationName, animationType);
          }
          break;
        }

        default:
          Log.w(TAG, "Unknown animation sub-command: " + command);
      }

    } catch (Exception e) {
      Log.e(TAG, "Error in animation command: " + command, e);
      mEventDispatcher.fireErrorEvent(resourceId, e.getMessage(), 300);
    }
  }

  private void executeVMICommand(
      @NonNull RiveComponentState state, @NonNull String command, @NonNull JSONObject cmd) {

    // Command parameters are nested in cmd["parameters"]
    JSONObject params = cmd.optJSONObject("parameters");
    // Unlike animation commands, VMI sub-commands require a "parameters" object and report its
    // absence as an error event.
    if (params == null) {
      Log.w(TAG, "Missing 'parameters' in VMI command payload");
      mEventDispatcher.fireErrorEvent(state.getResourceId(), "Missing parameters", 400);
      return;
    }

    RiveVMIController vmiCtrl = state.getVmiController();
    String resourceId = state.getResourceId();

    try {
      switch (command) {
        case "bind":
          executeVMIBind(state, vmiCtrl, params);
          break;

        case "setProperty":
          executeVMISetProperty(state, vmiCtrl, params);
          break;

        case "getProperty":
          executeVMIGetProperty(state, vmiCtrl, params);
          break;

        case "watchProperty":
          executeVMIWatchProperty(state, vmiCtrl, params);
          break;

        case "unwatchProperty":
          executeVMIUnwatchProperty(vmiCtrl, params);
          break;

        case "updateListProperty":
          executeVMIUpdateListProperty(state, vmiCtrl, params);
          break;

        default:
          Log.w(TAG, "Unknown VMI sub-command: " + command);
      }

    } catch (Exception e) {
      Log.e(TAG, "Error in VMI command: " + command, e);
      mEventDispatcher.fireErrorEvent(resourceId, e.getMessage(), 401);
    }
  }

  private void executeVMIBind(@NonNull RiveComponentState state, @NonNull RiveVMIController vmiCtrl, @NonNull JSONObject params) {
    String vmName = params.optString("vmName", "");
    String vmiName = params.optString("vmiName", "");
    JSONObject vmiPayload = params.optJSONObject("vmi");

    if (vmName.isEmpty()) {
      mEventDispatcher.fireErrorEvent(state.getResourceId(), "bind: vmName is required", 402);
      return;
    }
    // With no instance name but an inline vmi object, the bind is named CUSTOM_VMI, and Bind
    // reports that name.
    if (vmiName.isEmpty() && vmiPayload != null) {
      vmiName = "CUSTOM_VMI";
    }

    RiveAnimationView riveView = state.getRiveView();
    // Without a view the bind is skipped and no event is fired.
    if (riveView == null) {
      return;
    }

    // Only a non-null result replaces the state's VMI; on failure the previous VMI stays bound and
    // an error event is fired.
    ViewModelInstance newVmi = vmiCtrl.bindVMI(riveView, vmName, vmiName, vmiPayload);
    if (newVmi != null) {
      state.setVmi(newVmi);
      mEventDispatcher.fireOnBind(state.getResourceId(), vmName, vmiName);
    } else {
      mEventDispatcher.fireErrorEvent(state.getResourceId(), "VMI bind failed", 402);
    }
  }

  /**
   * Returns {@code true} if VMI is bound on the component state. Otherwise logs and fires the
   * standard "Use autobind or bind" error for {@code operation} and returns {@code false}.
   */
  private boolean requireVmiBound(@NonNull RiveComponentState state, @NonNull String operation) {
    if (state.getVmi() != null) {
      return true;
    }
    Log.w(TAG, operation + ": no VMI bound for " + state.getResourceId()
        + ". Use autobind or bind command.");
    mEventDispatcher.fireErrorEvent(state.getResourceId(),
        "No VMI bound. Use autobind or bind command.", 403);
    return false;
  }

  private void executeVMISetProperty(@NonNull RiveComponentState state, @NonNull RiveVMIController vmiCtrl, @NonNull JSONObject params) {
    String path = params.optString("property", "");
    String type = params.optString("type", "");
    Object value = params.opt("value");

    // Path validation runs before the VMI check, so an invalid path returns before any no-VMI
    // error is fired.
    if (!vmiCtrl.validatePath(path)) {
      return;
    }
    if (!requireVmiBound(state, "setProperty")) {
      return;
    }

    vmiCtrl.setProperty(state.getVmi(), path, value, type, state.getRiveView());
    state.notifyPropertyChanged();
  }

  private void executeVMIGetProperty(@NonNull RiveComponentState state, @NonNull RiveVMIController vmiCtrl, @NonNull JSONObject params) {
    String path = params.optString("property", "");
    String type = params.optString("type", "");

    if (!vmiCtrl.validatePath(path)) {
      return;
    }
    // Triggers have no readable value, so they are refused before the VMI check. The match ignores
    // case, so "Trigger" is refused too.
    if ("trigger".equalsIgnoreCase(type)) {
      mEventDispatcher.fireErrorEvent(state.getResourceId(),
          "Cannot read trigger property: " + path, 403);
      return;
    }
    if (!requireVmiBound(state, "getProperty")) {
      return;
    }

    Object value = vmiCtrl.getProperty(state.getVmi(), path, type);
    // A null read is sent as JSON null, so the receive event always carries a value.
    mEventDispatcher.fireOnVMIPropertyReceive(
        state.getResourceId(), path, type, value != null ? value : JSONObject.NULL);
  }

  private void executeVMIWatchProperty(@NonNull RiveComponentState state, @NonNull RiveVMIController vmiCtrl, @NonNull JSONObject params) {
    String path = params.optString("property", "");
    String type = params.optString("type", "");

    if (!vmiCtrl.validatePath(path)) {
      return;
    }
    if (!requireVmiBound(state, "watchProperty")) {
      return;
    }

    vmiCtrl.addWatch(state.getVmi(), path, type);
  }

  /**
   * Needs neither path validation nor a bound VMI, so a watch can be removed even after the VMI is
   * gone.
   */
  private void executeVMIUnwatchProperty(@NonNull RiveVMIController vmiCtrl, @NonNull JSONObject params) {
    String path = params.optString("property", "");
    String type = params.optString("type", "");
    vmiCtrl.removeWatch(path, type);
  }

  private void executeVMIUpdateListProperty(
      @NonNull RiveComponentState state, @NonNull RiveVMIController vmiCtrl, @NonNull JSONObject params) {
    String path = params.optString("property", "");
    String action = params.optString("operation", "");
    Object value = params.opt("value");

    // index may be an array or a single number. [2,5] gives index1 2 and index2 5, while 3 gives 3
    // and -1. A missing index leaves both at -1, and non-numeric entries also fall back to -1.
    int index1 = -1;
    int index2 = -1;
    Object indexObj = params.opt("index");
    if (indexObj instanceof JSONArray) {
      JSONArray indexArr = (JSONArray) indexObj;
      index1 = indexArr.optInt(0, -1);
      index2 = indexArr.optInt(1, -1);
    } else {
      index1 = params.optInt("index", -1);
    }

    if (!vmiCtrl.validatePath(path)) {
      return;
    }

    RiveAnimationView riveView = state.getRiveView();
    // A missing view ends the update silently, and only after the VMI check has had its chance to
    // fire an error.
    if (!requireVmiBound(state, "updateListProperty") || riveView == null) {
      return;
    }

    vmiCtrl.updateListProperty(state.getVmi(), riveView, path, action, value, index1, index2);
    state.notifyPropertyChanged();
  }

  private void handleArtboardSwitch(@NonNull String resourceId, @NonNull RiveComponentState state) {
    // Runs from switchArtboardIfCurrent while the state is marked not ready. Playback is paused
    // and stopped and watches are cleared before the artboard is selected, since the VMI is
    // replaced after the switch.
    RiveAnimationView riveView = state.getRiveView();
    if (riveView == null) {
      mEventDispatcher.fireOnLoadFail(resourceId, "view unavailable", 100);
      state.setIsReady(true);
      return;
    }

    try {
      riveView.pause();
    } catch (Exception e) {
      Log.w(TAG, "artboard switch pause: " + e.getMessage());
    }
    RiveAnimationController animCtrl = state.getAnimationController();
    if (animCtrl.getCurrentAnimationName() != null) {
      animCtrl.stop(riveView, animCtrl.getCurrentAnimationName(), animCtrl.getCurrentAnimationType());
    }
    state.getVmiController().clearWatches();

    String artboardName = state.getArtboard();
    try {
      // An empty artboard name is passed as null rather than as an empty string.
      riveView.getController().selectArtboard(artboardName.isEmpty() ? null : artboardName);
    } catch (Exception e) {
      Log.e(TAG, "artboard switch failed: " + e.getMessage());
      mEventDispatcher.fireOnLoadFail(resourceId, e.getMessage(), 3);
      // Resume previous animation
      try {
        // On failure the old artboard keeps running. Playback resumes with automatic loop and
        // direction, the VMI is left as it was, and the state is marked ready so commands stop
        // queuing.
        riveView.getController().play(Loop.AUTO, Direction.AUTO, false);
      } catch (Exception ignored) {}
      state.setIsReady(true);
      return;
    }

    // After a successful switch the old VMI is dropped. With autobind, the default view model's
    // "default" instance is bound; if that fails, the state has no VMI and no Bind event is fired.
    state.setVmi(null);

    if (state.getAutobind()) {
      String vmName = state.getDefaultViewModelName();
      String defaultVmiName = "default";
      ViewModelInstance newVmi = state.getVmiController().bindVMI(riveView, vmName, defaultVmiName, null);
      if (newVmi != null) {
        state.setVmi(newVmi);
      }
    }

    // Re-fire Load with updated artboard metadata
    JSONArray artboardsMetadata = state.getAllArtboardsMetadata();
    JSONArray vmMetadata = state.getViewModelMetadata();
    mEventDispatcher.fireOnLoad(resourceId, artboardsMetadata,
        vmMetadata != null ? vmMetadata : new JSONArray());

    // Fire Bind event if autobind
    if (state.getAutobind() && state.getVmi() != null) {
      String vmName = state.getDefaultViewModelName();
      String vmiName = state.getVmi().getName() != null ? state.getVmi().getName() : "default";
      mEventDispatcher.fireOnBind(resourceId, vmName, vmiName);
    }

    // Readiness is restored before the queue is drained, so commands arriving afterwards are
    // posted directly. The posted opcode 0 step then drains once more and binds and plays.
    state.setIsReady(true);
    state.drainCommandQueue();

    // Post the bind-and-play step after the queued commands have been processed.
    MAIN_HANDLER.post(new PropertyUpdateTask(this, 0, resourceId, state));
  }

}
