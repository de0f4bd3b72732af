package com.amazon.apl.rive.extension;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.MainThread;

import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.controllers.RiveFileController;
import app.rive.runtime.kotlin.core.Alignment;
import app.rive.runtime.kotlin.core.Artboard;
import app.rive.runtime.kotlin.core.Direction;
import app.rive.runtime.kotlin.core.File;
import app.rive.runtime.kotlin.core.Fit;
import app.rive.runtime.kotlin.core.LinearAnimationInstance;
import app.rive.runtime.kotlin.core.Loop;
import app.rive.runtime.kotlin.core.StateMachineInstance;
import app.rive.runtime.kotlin.core.ViewModel;
import app.rive.runtime.kotlin.core.ViewModelInstance;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Encapsulates per-component state for a single APL Rive component.
 * Holds the component's concurrent state, its properties in thread-safe storage,
 * and its rendering infrastructure.
 *
 * <h3>Ownership Contract</h3>
 * RiveComponentState owns:
 * - {@link RiveAnimationView} lifecycle (creation, rendering, destruction)
 * - {@link #mVmi} reference — the current ViewModelInstance
 * - {@link #mFrameListener} — the frame-advance listener registered on the view
 * - {@link #mPendingCommands} — deferred commands drained later
 * - {@link #mCachedRiveBytes} — raw bytes retained after loading
 */
public class RiveComponentState {

    private static final String TAG = "RiveComponentState";

    // =========================================================================
    // Section 1: Rendering Infrastructure
    // =========================================================================

    @Getter
    private volatile RiveAnimationView mRiveView;
    private RiveFileController.Listener mFrameListener;
    @Getter @Setter
    private volatile ViewModelInstance mVmi;

    // =========================================================================
    // Section 2: Thread-Safe Property Storage
    //
    // All property reads and writes go through this map.
    // ConcurrentHashMap provides safe cross-thread visibility without explicit synchronization.
    // =========================================================================

    /** Thread-safe property storage. Keys are property names. */
    private final ConcurrentHashMap<String, Object> mProperties;

    // =========================================================================
    // Section 3: Concurrency State
    // =========================================================================

    @Getter
    private volatile boolean mIsReady;

    // Bytes of the last loaded Rive file
    @Getter
    private volatile byte[] mCachedRiveBytes;

    // Pending commands queued for later execution
    private final ConcurrentLinkedQueue<Runnable> mPendingCommands = new ConcurrentLinkedQueue<>();

    // State-compare guards for Fit and Alignment
    // Only applied when scale/align values actually changed
    private volatile Fit mLastFit;
    private volatile Alignment mLastAlignment;

    // Animation controller for playback state tracking
    @Getter @NonNull
    private final RiveAnimationController mAnimationController;

    // VMI controller for watch checks
    @Getter @NonNull
    private final RiveVMIController mVmiController;

    @Getter @NonNull
    private final String mResourceId;

    // =========================================================================
    // Section 4: Constructor and Initialization
    // =========================================================================

    /**
     * Creates a new RiveComponentState with the given identity and initial properties.
     *
     * @param resourceId          the APL componentId for this Rive component
     * @param properties          initial property values (source, artboard, scale, align, etc.)
     * @param animationController animation controller for state tracking
     * @param vmiController       VMI controller for ViewModel input management
     * @throws NullPointerException if any parameter is null
     */
    public RiveComponentState(
            @NonNull String resourceId,
            @NonNull Map<String, Object> properties,
            @NonNull RiveAnimationController animationController,
            @NonNull RiveVMIController vmiController) {
        // Lombok's @NonNull checks have already thrown NullPointerException for any null argument
        // by this point.
        this.mResourceId = resourceId;
        this.mProperties = new ConcurrentHashMap<>();
        // Populate property map from initial properties — skip null values because
        // ConcurrentHashMap (unlike HashMap) rejects null values. Null properties
        // are treated as absent and fall back to defaults.
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            if (entry.getValue() != null) {
                this.mProperties.put(entry.getKey(), entry.getValue());
            }
        }
        this.mAnimationController = animationController;
        this.mVmiController = vmiController;
    }

    // =========================================================================
    // Section 5: Property Accessors
    // =========================================================================

    /**
     * Returns the source URL property value.
     *
     * @return the source URL, or empty string if not set
     */
    @NonNull
    public String getSource() {
        Object val = mProperties.get("source");
        if (val instanceof String) {
            return (String) val;
        }
        // Source can be an object carrying the URL
        if (val instanceof org.json.JSONObject) {
            // An object source carries the URL under "url"; a missing url gives "".
            return ((org.json.JSONObject) val).optString("url", "");
        }
        // Any other non-null type is logged and treated as no source.
        if (val != null) {
            Log.w(TAG, "Unexpected source type: " + val.getClass().getSimpleName());
        }
        return "";
    }

    /**
     * Returns the HTTP headers for the source URL (APL {@code source.headers} array order).
     * Each string should be a full header line, e.g. {@code Authorization: Bearer token}.
     */
    @NonNull
    public java.util.List<String> getSourceHeaders() {
        Object val = mProperties.get("source");
        if (!(val instanceof org.json.JSONObject)) {
            return java.util.Collections.emptyList();
        }
        org.json.JSONArray arr = ((org.json.JSONObject) val).optJSONArray("headers");
        if (arr == null) {
            return java.util.Collections.emptyList();
        }
        java.util.List<String> out = new java.util.ArrayList<>(arr.length());
        for (int i = 0; i < arr.length(); i++) {
            // Entries for which optString yields null are skipped; the order of the rest is kept.
            String line = arr.optString(i, null);
            if (line != null) {
                out.add(line);
            }
        }
        // The list is read-only, so callers can't change it.
        return java.util.Collections.unmodifiableList(out);
    }

    /**
     * Returns the artboard name property value.
     *
     * @return the artboard name, or empty string if not set (uses default artboard)
     */
    @NonNull
    public String getArtboard() {
        Object val = mProperties.get("artboard");
        // Any stored type is accepted and turned into text via toString().
        return val != null ? val.toString() : "";
    }

    /**
     * Returns the scale/fit property value.
     *
     * @return the scale string, defaults to "best-fit"
     */
    @NonNull
    public String getScale() {
        Object val = mProperties.get("scale");
        return val != null ? val.toString() : "best-fit";
    }

    /**
     * Returns the alignment property value.
     *
     * @return the alignment string, defaults to "center"
     */
    @NonNull
    public String getAlign() {
        Object val = mProperties.get("align");
        return val != null ? val.toString() : "center";
    }

    /**
     * Returns the autoplay property value.
     *
     * @return true if the Rive animation should auto-play
     */
    public boolean getAutoplay() {
        Object val = mProperties.get("autoplay");
        // Only a Boolean true counts; the string "true" or the number 1 gives false.
        return Boolean.TRUE.equals(val);
    }

    /**
     * Returns the autobind property value.
     *
     * @return true if ViewModel auto-binding is enabled
     */
    public boolean getAutobind() {
        Object val = mProperties.get("autobind");
        // Same rule as autoplay: only Boolean true enables autobind.
        return Boolean.TRUE.equals(val);
    }

    // =========================================================================
    // Section 6: State Management
    // =========================================================================

    /**
     * Marks this component as ready (or not ready) for property mutations.
     * False at construction and during a reload or artboard switch; true after
     * {@link #loadRiveBytes} completes, and again after a failed load, fetch or switch.
     */
    public void setIsReady(boolean ready) {
        mIsReady = ready;
    }

    /**
     * Destroys this component and releases all resources in order.
     *
     * <h3>Destruction Order (enumerated):</h3>
     * 1. Set isReady=false (prevent concurrent property paths)
     * 2. Clear pending commands (prevent execution on dead views)
     * 3. Destroy VMI controller
     * 4. Unregister frame listener from RiveAnimationView
     * 5. Pause then stop RiveAnimationView —
     *    each called individually so failure of pause() does not prevent stop().
     * 6. Release cached bytes (may be large)
     */
    public void destroy() {
        Log.i(TAG, "destroy: " + mResourceId);

        // Step 1: Prevent re-entrant property updates during destruction
        mIsReady = false;

        // Step 2: Clear pending commands — prevents execution on detached views
        mPendingCommands.clear();

        // Step 3: Destroy VMI controller
        mVmiController.destroy();

        // Step 4+5: Unregister listener and stop/pause view
        // Each called individually so that a failure in one does not prevent the other
        RiveAnimationView view = mRiveView;
        if (view != null) {
            // Unregistering stops notifyAdvance from calling checkWatches on the VMI controller
            // destroyed above.
            if (mFrameListener != null) {
                view.unregisterListener(mFrameListener);
                mFrameListener = null;
            }
            // pause() then stop() — each independent
            try {
                // pause() and stop() are each wrapped separately, so a failing pause still lets
                // stop run.
                view.pause();
            } catch (Exception e) {
                Log.w(TAG, "destroy: pause failed: " + e.getMessage());
            }
            try {
                view.stop();
            } catch (Exception e) {
                Log.w(TAG, "destroy: stop failed: " + e.getMessage());
            }
        }

        // Step 6: Release byte references — allows GC of potentially large Rive binaries
        mCachedRiveBytes = null;

        // Drop the VMI reference so it can be garbage collected after component removal.
        mVmi = null;

        // After this, every metadata query returns an empty result and applyFitAndAlignment,
        // notifyPropertyChanged and bindAndPlay become no-ops.
        mRiveView = null;
    }

    // =========================================================================
    // Section 7: Two-Path Property Update
    // =========================================================================

    /**
     * Classifies the type of property update that occurred.
     */
    public enum UpdateType {
        /** No relevant properties changed. */
        NONE,
        /** Source changed — full reload required. */
        RELOAD,
        /** Artboard changed. */
        ARTBOARD_CHANGE,
        /** Only visual properties (scale/align) changed. */
        VISUAL
    }

    /** Properties copied into the property map when they are updated. */
    private static final String[] DYNAMIC_PROPS = {"source", "artboard", "scale", "align"};

    /**
     * Updates properties and classifies the type of property change.
     *
     * <p>The classification distinguishes between full reload (source change),
     * artboard-only change, and visual-only changes (scale/align).</p>
     *
     * @param newProperties the new property values from APL
     * @return the type of update that was detected
     */
    @NonNull
    public UpdateType updateProperties(@NonNull Map<String, Object> newProperties) {
        boolean sourceChanged = propertyChanged("source", newProperties);
        boolean artboardChanged = propertyChanged("artboard", newProperties);
        boolean scaleChanged = propertyChanged("scale", newProperties);
        boolean alignChanged = propertyChanged("align", newProperties);

        // With nothing changed, the stored map is left as it is, even for keys that were sent with
        // the same value.
        if (!sourceChanged && !artboardChanged && !scaleChanged && !alignChanged) {
            return UpdateType.NONE;
        }

        // Apply updated values to thread-safe map
        for (String key : DYNAMIC_PROPS) {
            // Only keys present in the update are touched; an explicit null removes the entry, so
            // the getter falls back to its default, e.g. align=null makes getAlign() return
            // "center".
            if (newProperties.containsKey(key)) {
                Object val = newProperties.get(key);
                if (val != null) {
                    mProperties.put(key, val);
                } else {
                    mProperties.remove(key);
                }
            }
        }

        // Classification priority: source change trumps artboard change trumps visual-only
        if (sourceChanged) {
            return UpdateType.RELOAD;
        }
        if (artboardChanged) {
            return UpdateType.ARTBOARD_CHANGE;
        }
        return UpdateType.VISUAL;
    }

    /**
     * Checks if a property value has changed between current state and new properties.
     *
     * @param key          the property key to check
     * @param newProperties the new property map
     * @return true if the property value differs from the current value
     */
    private boolean propertyChanged(@NonNull String key, @NonNull Map<String, Object> newProperties) {
        // A key absent from the update means "not sent", never "cleared", so it can't trigger any
        // update type.
        if (!newProperties.containsKey(key)) {
            return false;
        }
        Object current = mProperties.get(key);
        Object updated = newProperties.get(key);
        // JSONObject does not implement equals(), so two JSONObjects with identical content are
        // not equal(). Compare them by content to avoid a spurious RELOAD classification.
        if (current instanceof org.json.JSONObject && updated instanceof org.json.JSONObject) {
            // JSONObject has no content equals(), so an equal-looking source object re-sent by APL
            // would otherwise classify as RELOAD and reload the file.
            return !jsonObjectsEqual((org.json.JSONObject) current, (org.json.JSONObject) updated);
        }
        return !Objects.equals(current, updated);
    }

    /**
     * Performs a content-based comparison of two JSONObjects by iterating their keys
     * and comparing each value's string form.
     */
    private static boolean jsonObjectsEqual(org.json.JSONObject a, org.json.JSONObject b) {
        // Equal sizes plus "every key of a is in b" means the key sets match, so checking keys in
        // one direction is enough.
        if (a.length() != b.length()) {
            return false;
        }
        java.util.Iterator<String> keys = a.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!b.has(key)) {
                return false;
            }
            Object valA = a.opt(key);
            Object valB = b.opt(key);
            // opt() returns null only for a missing key, and b.has(key) already passed;
            // JSONObject.NULL is a non-null value and goes through the string comparison.
            if (valA == null) {
                if (valB != null) return false;
            } else if (!valA.toString().equals(valB != null ? valB.toString() : null)) {
                return false;
            }
        }
        return true;
    }

    // =========================================================================
    // Section 8: Fit and Alignment Application
    // =========================================================================

    /**
     * Applies scale/fit and alignment to the RiveAnimationView using
     * a state-compare guard.
     *
     * <p>Each call checks whether the new Fit/Alignment values differ from the
     * last-applied values. If unchanged, the call is a no-op, so the view is
     * only re-laid out when something actually changed.</p>
     *
     * <p>Must only be called from the main thread.</p>
     */
    @MainThread
    public void applyFitAndAlignment() {
        RiveAnimationView view = mRiveView;
        if (view == null) {
            return;
        }

        boolean needsRelayout = false;

        // Apply Fit — state-compare guard prevents unnecessary re-measure
        Fit newFit = RiveSdkTypeMapper.mapFit(getScale());
        // mLastFit starts null, so the first call always applies. Fit set through setRiveBytes in
        // loadRiveBytes doesn't update this guard, so the next call here reapplies it once.
        if (newFit != mLastFit) {
            view.setFit(newFit);
            mLastFit = newFit;
            needsRelayout = true;
        }

        // Apply Alignment — same state-compare guard
        Alignment newAlignment = RiveSdkTypeMapper.mapAlignment(getAlign());
        // Same rule as Fit: mLastAlignment starts null and only this method updates it.
        if (newAlignment != mLastAlignment) {
            view.setAlignment(newAlignment);
            mLastAlignment = newAlignment;
            needsRelayout = true;
        }

        // Only invalidate if something actually changed
        if (needsRelayout) {
            // Layout is requested before invalidate so the new fit is measured before the next
            // draw.
            view.requestLayout();
            view.invalidate();
        }
    }

    // =========================================================================
    // Section 8b: Render-Time ViewModel Property Notification
    // =========================================================================

    /**
     * Called after VMI property values change.
     *
     * <p>Flushes VMI pending changes and, if an animation is playing, resumes
     * playback so dirty property values propagate to the rendered output. Must
     * run on the main thread.</p>
     */
    @MainThread
    public void notifyPropertyChanged() {
        RiveAnimationView view = mRiveView;
        if (view == null) {
            return;
        }
        try {
            // The volatile field is read once so the null check and the calls use the same
            // instance.
            ViewModelInstance vmi = mVmi;
            if (vmi != null) {
                // Flush pending VMI property changes to the Rive render tree
                pollVmiChanges(vmi);

                // Resume playback so dirty VMI properties propagate
                if (mAnimationController.isPlaying()) {
                    // Only re-issued while the controller reports playing, so a paused component
                    // is never restarted by a property change.
                    view.getController().play(Loop.AUTO, Direction.AUTO, false);
                }
            }
        } catch (Exception | NoSuchMethodError e) {
            Log.w(TAG, "notifyPropertyChanged failed", e);
        }
    }

    /**
     * Isolated wrapper for pollChanges(), so that a {@link NoSuchMethodError}
     * from it is caught by the caller.
     */
    private static void pollVmiChanges(@NonNull ViewModelInstance vmi) {
        // This is the JVM name of a Kotlin internal member. It isn't a stable public API, so it is
        // kept in its own method and the caller catches NoSuchMethodError as well as exceptions.
        vmi.pollChanges$kotlin_release();
    }

    // =========================================================================
    // Section 9: Bind-And-Play
    // =========================================================================

    /**
     * If autoplay is enabled, syncs the animation controller's playing state with
     * the view's actual playback: the first playing state machine if any,
     * otherwise the first playing timeline animation.
     */
    public void bindAndPlay() {
        // Without autoplay the controller's playing state is left as it is.
        if (!getAutoplay()) {
            return;
        }
        RiveAnimationView view = mRiveView;
        if (view == null) {
            return;
        }

        try {
            java.util.Set<StateMachineInstance> playingMachines = view.getPlayingStateMachines();
            if (playingMachines != null && !playingMachines.isEmpty()) {
                // "First" is whatever the set's iterator yields first; with several playing
                // machines the one picked isn't fixed by this code.
                Object machine = playingMachines.iterator().next();
                if (machine instanceof StateMachineInstance) {
                    // The return makes a playing state machine take precedence, so a timeline is
                    // never also marked in the same call.
                    mAnimationController.markAsPlaying(((StateMachineInstance) machine).getName(), "state-machine");
                    return;
                }
            }

            java.util.Set<LinearAnimationInstance> playingAnims = view.getPlayingAnimations();
            if (playingAnims != null && !playingAnims.isEmpty()) {
                Object animation = playingAnims.iterator().next();
                if (animation instanceof LinearAnimationInstance) {
                    mAnimationController.markAsPlaying(((LinearAnimationInstance) animation).getName(), "timeline");
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "bindAndPlay: failed to sync controller state for " + mResourceId, e);
        }
    }

    // =========================================================================
    // Section 10: Pending Commands Queue
    // =========================================================================

    /**
     * Enqueues a command to be executed later.
     *
     * @param command the command to enqueue
     */
    public void enqueueCommand(@NonNull Runnable command) {
        // Safe to call from any thread; nothing runs until drainCommandQueue().
        mPendingCommands.add(command);
    }

    /**
     * Drains and executes all pending commands in FIFO order.
     */
    public void drainCommandQueue() {
        Runnable command;
        // poll() removes before running. A command enqueued during the drain is run in the same
        // drain, and a command that throws stops the loop, leaving the rest queued.
        while ((command = mPendingCommands.poll()) != null) {
            command.run();
        }
    }

    /**
     * Clears all pending commands without executing them.
     */
    public void clearPendingCommands() {
        mPendingCommands.clear();
    }

    // =========================================================================
    // Section 11: View Creation and Rendering
    // =========================================================================

    /**
     * Creates the RiveAnimationView and registers a listener that checks
     * VMI watches each time the animation advances.
     *
     * @param context the Android context for view creation
     * @return the created RiveAnimationView
     */
    @NonNull
    public View createView(@NonNull Context context) {
        // Delegate SDK initialization to RiveSdkTypeMapper
        RiveSdkTypeMapper.initSdk(context);

        // Each call replaces the view and listener fields; the fit/alignment guards are not reset
        // here.
        mRiveView = new RiveAnimationView.Builder(context).build();
        mRiveView.setClickable(true);
        mRiveView.setFocusable(true);

        // notifyAdvance fires each time the animation advances.
        mFrameListener = new RiveFileController.Listener() {
            @Override
            public void notifyAdvance(float elapsedTime) {
                mVmiController.checkWatches();
            }

            // Only frame advance is used; the other callbacks do nothing.
            @Override public void notifyPlay(app.rive.runtime.kotlin.core.PlayableInstance p) {}
            @Override public void notifyPause(app.rive.runtime.kotlin.core.PlayableInstance p) {}
            @Override public void notifyStop(app.rive.runtime.kotlin.core.PlayableInstance p) {}
            @Override public void notifyLoop(app.rive.runtime.kotlin.core.PlayableInstance p) {}
            @Override public void notifyStateChanged(String machine, String state) {}
        };
        mRiveView.registerListener(mFrameListener);

        return mRiveView;
    }

    /**
     * Loads Rive bytes into the view with the current fit/alignment.
     *
     * @param bytes the raw .riv file bytes
     */
    public void loadRiveBytes(@NonNull byte[] bytes) {
        // Returns without setting mIsReady, so the component stays not ready when no view exists
        // yet.
        if (mRiveView == null) {
            Log.w(TAG, "loadRiveBytes: mRiveView is null for " + mResourceId);
            return;
        }

        String artboardName = getArtboard();
        // An empty artboard name is passed as null, which the view treats as the file's default
        // artboard.
        if (artboardName.isEmpty()) {
            artboardName = null; // null = use default artboard
        }

        // No state machine or animation name is given, so the view picks what to play on its own;
        // autoplay decides whether it starts.
        mRiveView.setRiveBytes(
                bytes,
                artboardName,
                null,  // animationName
                null,  // stateMachineName
                getAutoplay(),
                getAutobind(),
                RiveSdkTypeMapper.mapFit(getScale()),
                RiveSdkTypeMapper.mapAlignment(getAlign()),
                Loop.AUTO
        );

        // Cached only after setRiveBytes returns. If it throws, the previous bytes stay cached and
        // mIsReady is not set.
        mCachedRiveBytes = bytes;

        // In autobind mode, resolve the VMI on every load (a new file brings its own instance) —
        // even when autoplay is disabled.
        // Priority: (1) VMI from playing state machines, (2) VMI from all state machines,
        // (3) VMI directly from active artboard.
        if (getAutobind()) {
            mVmi = null;
            try {
                // Priority 1: VMI from currently-playing state machines
                java.util.Set<StateMachineInstance> playingSetups = mRiveView.getPlayingStateMachines();
                // A playing machine is preferred because its instance is the one actually being
                // rendered; lookup falls through to the next source only while mVmi is still null.
                if (playingSetups != null && !playingSetups.isEmpty()) {
                    Object setupInst = playingSetups.iterator().next();
                    if (setupInst instanceof StateMachineInstance) {
                        mVmi = ((StateMachineInstance) setupInst).getViewModelInstance();
                        if (mVmi != null) {
                            String smName = mVmi.getName();
                        }
                    }
                }

                // Priority 2: VMI from the controller's state machine list
                if (mVmi == null) {
                    java.util.List<StateMachineInstance> machines = mRiveView.getController().getStateMachines();
                    if (machines != null && !machines.isEmpty()) {
                        Object firstInst = machines.get(0);
                        if (firstInst instanceof StateMachineInstance) {
                            mVmi = ((StateMachineInstance) firstInst).getViewModelInstance();
                            if (mVmi != null) {
                                String smName = mVmi.getName();
                            }
                        }
                    }
                }

                // Priority 3: VMI directly from active artboard.
                if (mVmi == null) {
                    Artboard artboard = mRiveView.getController().getActiveArtboard();
                    if (artboard != null) {
                        mVmi = artboard.getViewModelInstance();
                    }
                    if (mVmi != null) {
                        String vmName = mVmi.getName();
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "loadRiveBytes VMI setup", e);
            }

            // Checked after the try, so it also logs when an exception cut the lookup short.
            if (mVmi == null) {
                Log.w(TAG, "autobind: no VMI found for " + mResourceId
                        + ". VMI may not be available until after first render frame.");
            }
        }

        // Set even when autobind found no VMI; readiness only means the bytes were loaded.
        mIsReady = true;
    }

    // =========================================================================
    // Section 12: Metadata Queries
    // =========================================================================

    /**
     * Returns metadata about available animations/state machines on the active artboard.
     *
     * @return JSONArray of animation info, or empty array if no view is set
     */
    @NonNull
    public JSONArray getAnimationMetadata() {
        JSONArray metadata = new JSONArray();
        try {
            if (mRiveView == null) {
                return metadata;
            }
            Artboard artboard = null;
            // The controller may be null before a file is loaded, so it is checked before asking
            // for the artboard.
            if (mRiveView.getController() != null) {
                artboard = mRiveView.getController().getActiveArtboard();
            }
            if (artboard != null) {
                // Timelines come before state machines, and each entry has the same two keys as in
                // getAllArtboardsMetadata.
                for (int i = 0; i < artboard.getAnimationCount(); i++) {
                    JSONObject anim = new JSONObject();
                    anim.put("animationName", artboard.animation(i).getName());
                    anim.put("animationType", "timeline");
                    metadata.put(anim);
                }
                for (int i = 0; i < artboard.getStateMachineCount(); i++) {
                    JSONObject sm = new JSONObject();
                    sm.put("animationName", artboard.stateMachine(i).getName());
                    sm.put("animationType", "state-machine");
                    metadata.put(sm);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getAnimationMetadata", e);
        }
        return metadata;
    }

    /**
     * Returns metadata about all artboards in the Rive file, including animations per artboard.
     *
     * @return JSONArray of artboard metadata, each containing "artboard" and "animations"
     */
    @NonNull
    public JSONArray getAllArtboardsMetadata() {
        JSONArray artboards = new JSONArray();
        try {
            if (mRiveView == null) {
                return artboards;
            }
            File file = mRiveView.getFile();
            if (file == null) {
                return artboards;
            }
            // Every artboard in the file is listed, not just the active one.
            for (int i = 0; i < file.getArtboardCount(); i++) {
                Artboard artboard = file.artboard(i);
                JSONObject artboardJson = new JSONObject();
                artboardJson.put("artboard", artboard.getName());

                JSONArray animations = new JSONArray();
                for (int j = 0; j < artboard.getAnimationCount(); j++) {
                    JSONObject animation = new JSONObject();
                    animation.put("animationName", artboard.animation(j).getName());
                    animation.put("animationType", "timeline");
                    animations.put(animation);
                }
                for (int j = 0; j < artboard.getStateMachineCount(); j++) {
                    JSONObject stateMachine = new JSONObject();
                    stateMachine.put("animationName", artboard.stateMachine(j).getName());
                    stateMachine.put("animationType", "state-machine");
                    animations.put(stateMachine);
                }
                artboardJson.put("animations", animations);
                artboards.put(artboardJson);
            }
        } catch (Exception e) {
            Log.w(TAG, "getAllArtboardsMetadata", e);
        }
        return artboards;
    }

    /**
     * Returns the name of the currently active artboard.
     *
     * @return the active artboard name, or empty string if view is not initialized
     */
    @NonNull
    public String getActiveArtboardName() {
        try {
            if (mRiveView != null && mRiveView.getController() != null
                    && mRiveView.getController().getActiveArtboard() != null) {
                return mRiveView.getController().getActiveArtboard().getName();
            }
        } catch (Throwable ignored) {
            // Any failure while querying the view yields an empty name.
        }
        return "";
    }

    /**
     * Returns metadata about all ViewModels in the Rive file, including available instances.
     *
     * @return JSONArray of ViewModel metadata
     */
    @NonNull
    public JSONArray getViewModelMetadata() {
        JSONArray result = new JSONArray();
        try {
            if (mRiveView == null) {
                return result;
            }
            File file = mRiveView.getFile();
            if (file == null) {
                return result;
            }
            int vmCount = file.getViewModelCount();
            for (int i = 0; i < vmCount; i++) {
                ViewModel vm = file.getViewModelByIndex(i);
                JSONObject vmInfo = new JSONObject();
                vmInfo.put("vmName", vm.getName());
                JSONArray instances = new JSONArray();
                int count = vm.getInstanceCount();
                for (int j = 0; j < count; j++) {
                    // Each instance is created only to read its name, and finally releases it even
                    // when getName throws.
                    ViewModelInstance vmiRef = vm.createInstanceFromIndex(j);
                    if (vmiRef != null) {
                        try {
                            instances.put(vmiRef.getName());
                        } finally {
                            vmiRef.release();
                        }
                    }
                }
                vmInfo.put("instances", instances);
                result.put(vmInfo);
            }
        } catch (Exception e) {
            Log.w(TAG, "getViewModelMetadata", e);
        }
        return result;
    }

    /**
     * Returns the name of the default ViewModel bound to the file's active artboard,
     * or empty string if none.
     *
     * @return the default VM name, or empty string
     */
    @NonNull
    public String getDefaultViewModelName() {
        try {
            if (mRiveView == null) {
                return "";
            }
            File file = mRiveView.getFile();
            if (file == null) {
                return "";
            }
            // Any exception here, including a null controller, is logged and yields "".
            Artboard activeArtboard = mRiveView.getController().getActiveArtboard();
            if (activeArtboard == null) {
                return "";
            }
            ViewModel defaultVm = file.defaultViewModelForArtboard(activeArtboard);
            return defaultVm != null ? defaultVm.getName() : "";
        } catch (Exception e) {
            Log.w(TAG, "getDefaultViewModelName failed for " + mResourceId, e);
        }
        return "";
    }

}
