package com.amazon.apl.rive.extension;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.core.Direction;
import app.rive.runtime.kotlin.core.Loop;

import lombok.NonNull;

import org.json.JSONObject;

/**
 * Tracks Rive animation playback state and handles play/pause/stop transitions.
 *
 * <p>This class is NOT thread-safe. Its public methods are meant to be called on the main thread.
 *
 * <p>State transitions are guarded by explicit returns in each method:
 * <ul>
 *   <li>{@code pause} returns false if not playing or name/type mismatch.
 *   <li>{@code play} returns {@code REJECTED} when {@code requiresExplicitStopBeforePlay}
 *       reports that the current timeline must be stopped first.</li>
 *   <li>{@code stop} returns false if no current name or mismatch.
 * </ul>
 *
 * <p>Parameter resolution on same-timeline re-play:
 * <ul>
 *   <li>Params present in the options override current values.
 *   <li>Params absent or null in the options inherit from the current timeline.
 * </ul>
 */
public class RiveAnimationController {
    private static final String TAG = "RiveAnimationController";

    /**
     * mPlaying true implies name and type are set. Name and type are set or cleared together. Loop
     * and direction may be null while a timeline is tracked.
     */
    private boolean mPlaying;
    private String mCurrentAnimationName;
    private String mCurrentAnimationType;
    private Loop mCurrentLoop;
    private Direction mCurrentDirection;

    /**
     * SUCCESS also covers no-op calls. REJECTED leaves state unchanged. FAILED may or may not have
     * cleared state, depending on where it failed.
     */
    public enum PlayResult {
        SUCCESS,
        REJECTED,
        FAILED
    }

    public interface ParamMapper<T> {
        /**
         * Called with null when there is no raw value to map and nothing to inherit.
         */
        T map(@Nullable String value);
    }

    // ========== Public API ==========

    public String getCurrentAnimationName() {
        return mCurrentAnimationName;
    }

    public String getCurrentAnimationType() {
        return mCurrentAnimationType;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Marks the controller as playing a specific timeline without calling RiveAnimationView.play().
     * Loop and direction are cleared.
     *
     * @param name The animation or state machine name.
     * @param type The type: "animation" or "state-machine".
     */
    @MainThread
    public void markAsPlaying(@NonNull String name, @NonNull String type) {
        if (name == null) throw new NullPointerException("name is marked non-null but is null");
        if (type == null) throw new NullPointerException("type is marked non-null but is null");

        mPlaying = true;
        mCurrentAnimationName = name;
        mCurrentAnimationType = type;
        // Null loop and direction make the next same-timeline play map its options afresh, since
        // mergeParam cannot inherit null.
        mCurrentLoop = null;
        mCurrentDirection = null;
    }

    /**
     * Plays the specified timeline.
     *
     * <p>Decision flow:
     * <ol>
     *   <li>If the same state-machine is already playing -> SUCCESS (no-op)
     *   <li>If the current timeline must be stopped first -> REJECTED
     *   <li>Resolve loop and direction; a parse failure -> FAILED
     *   <li>If the same timeline is playing with unchanged loop and direction -> SUCCESS (no-op)
     *   <li>Otherwise play the timeline.</li>
     * </ol>
     *
     * @param view The RiveAnimationView to control.
     * @param name The animation or state machine name.
     * @param type The type: "animation" or "state-machine".
     * @param options JSONObject containing optional loop and direction parameters.
     *                 Supported keys: "loop", "direction".
     * @return PlayResult indicating whether playback was started/updated, rejected or failed.
     */
    @MainThread
    public PlayResult play(@NonNull RiveAnimationView view, @NonNull String name,
            @NonNull String type, @Nullable JSONObject options) {
        if (view == null) throw new NullPointerException("view is marked non-null but is null");
        if (name == null) throw new NullPointerException("name is marked non-null but is null");
        if (type == null) throw new NullPointerException("type is marked non-null but is null");

        // Already playing the same state-machine
        if (isStateMachineAlreadyPlaying(name, type)) {
            return PlayResult.SUCCESS;
        }

        // Type is still tracked while paused, so a paused timeline also blocks a request of
        // another type. Switching between two animations of the same type is allowed.
        if (requiresExplicitStopBeforePlay(name, type)) {
            Log.w(TAG, "play rejected: must stop " + mCurrentAnimationType + " '"
                    + mCurrentAnimationName + "' before playing " + type + " '" + name + "'");
            return PlayResult.REJECTED;
        }

        // Read optional loop/direction from options when provided.
        String loopStr = options != null && !options.isNull("loop")
                ? options.optString("loop", null) : null;
        String directionStr = options != null && !options.isNull("direction")
                ? options.optString("direction", null) : null;

        boolean isSameTimeline = isSameTimeline(name, type);

        // Resolve merged/default params before any stop()+play() sequence.
        Loop loop;
        Direction direction;
        try {
            // Both params are resolved before anything is stopped. A parse failure therefore
            // returns FAILED with the previous timeline still running and every field untouched.
            loop = mergeParam(isSameTimeline, loopStr, mCurrentLoop, RiveSdkTypeMapper::mapLoop);
            direction = mergeParam(isSameTimeline, directionStr, mCurrentDirection,
                    RiveSdkTypeMapper::mapDirection);
        } catch (Exception e) {
            Log.e(TAG, "play failed to parse params: " + name, e);
            return PlayResult.FAILED;
        }

        // Same timeline with unchanged effective config is a true no-op.
        if (isTimelineUnchanged(isSameTimeline, loop, direction)) {
            return PlayResult.SUCCESS;
        }

        // Execute the resolved play call once.
        return executePlay(view, name, type, loop, direction);
    }

    /**
     * Pauses the specified timeline.
     *
     * @param view The RiveAnimationView to control.
     * @param name The animation or state machine name.
     * @param type The type: "animation" or "state-machine".
     * @return true if the timeline was paused successfully.
     */
    @MainThread
    public boolean pause(@NonNull RiveAnimationView view, @NonNull String name,
                          @NonNull String type) {
        if (view == null) throw new NullPointerException("view is marked non-null but is null");
        if (name == null) throw new NullPointerException("name is marked non-null but is null");
        if (type == null) throw new NullPointerException("type is marked non-null but is null");

        // Guard: not playing — nothing to pause
        if (!mPlaying) {
            return false;
        }

        // Guard: name/type mismatch — only pause the currently tracked timeline
        if (!name.equals(mCurrentAnimationName) || !type.equals(mCurrentAnimationType)) {
            return false;
        }

        try {
            view.pause();
            // Timeline info is kept; only the playing flag is cleared.
            mPlaying = false;
            Log.i(TAG, "pause: " + name);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "pause failed", e);
            // The flag is cleared even when view.pause throws. Name and type stay tracked, so stop
            // with the same pair still succeeds.
            mPlaying = false;
            return false;
        }
    }

    /**
     * Stops the specified timeline and resets all state.
     *
     * @param view The RiveAnimationView to control.
     * @param name The animation or state machine name.
     * @param type The type: "animation" or "state-machine".
     * @return true if the timeline was stopped successfully.
     */
    @MainThread
    public boolean stop(@NonNull RiveAnimationView view, @NonNull String name,
                         @NonNull String type) {
        if (view == null) throw new NullPointerException("view is marked non-null but is null");
        if (name == null) throw new NullPointerException("name is marked non-null but is null");
        if (type == null) throw new NullPointerException("type is marked non-null but is null");

        // Guard: no current timeline to stop
        if (mCurrentAnimationName == null) {
            return false;
        }

        // Guard: name/type mismatch — only stop the currently tracked timeline
        if (!name.equals(mCurrentAnimationName) || !type.equals(mCurrentAnimationType)) {
            return false;
        }

        try {
            stopInternal(view);
            Log.i(TAG, "stop: " + name);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "stop failed", e);
            // Tracking is cleared even when view.stop threw, so the controller no longer matches
            // this timeline.
            resetState();
            return false;
        }
    }

    // ========== Play Decision Helpers ==========

    /**
     * Whether the request targets the same non-state-machine timeline as currently tracked.
     */
    private boolean isSameTimeline(@NonNull String name, @NonNull String type) {
        if (name == null) throw new NullPointerException("name is marked non-null but is null");
        if (type == null) throw new NullPointerException("type is marked non-null but is null");

        return name.equals(mCurrentAnimationName)
                && type.equals(mCurrentAnimationType)
                && !"state-machine".equals(type);
    }

    /**
     * True only when the exact same state-machine is already playing.
     */
    private boolean isStateMachineAlreadyPlaying(@NonNull String name, @NonNull String type) {
        if (name == null) throw new NullPointerException("name is marked non-null but is null");
        if (type == null) throw new NullPointerException("type is marked non-null but is null");

        return mPlaying
                && name.equals(mCurrentAnimationName)
                && "state-machine".equals(type)
                && "state-machine".equals(mCurrentAnimationType);
    }

    /**
     * Whether play() should skip execution because current effective config is unchanged.
     */
    private boolean isTimelineUnchanged(boolean isSameTimeline, Loop loop, Direction direction) {
        // This fails while loop or direction is null, as after markAsPlaying. So the first re-play
        // after markAsPlaying always reaches the view, even with identical options.
        return isSameTimeline && mPlaying
                && mCurrentLoop != null && mCurrentDirection != null
                && loop == mCurrentLoop && direction == mCurrentDirection;
    }

    /**
     * Whether play() must be rejected: a current type exists and differs from the requested
     * type, or a different state-machine is requested while one is tracked.
     */
    private boolean requiresExplicitStopBeforePlay(@NonNull String requestedName,
            @NonNull String requestedType) {
        if (requestedName == null) {
            throw new NullPointerException(
                    "requestedName is marked non-null but is null");
        }
        if (requestedType == null) {
            throw new NullPointerException(
                    "requestedType is marked non-null but is null");
        }

        if (mCurrentAnimationType == null) {
            return false;
        }

        if (!mCurrentAnimationType.equals(requestedType)) {
            return true;
        }
        return "state-machine".equals(requestedType)
                && !requestedName.equals(mCurrentAnimationName);
    }

    /**
     * Merges a single play-mode parameter.
     *
     * <p>Same-timeline merge rules:
     * <ul>
     *   <li>If a raw value is provided, map it.</li>
     *   <li>Else if current value exists, inherit current value.</li>
     *   <li>Else fall back via {@code mapper.map(null)}.</li>
     * </ul>
     *
     * <p>Different-timeline behavior:
     * <p>Current value is ignored and the raw value is always mapped.
     */
    private <T> T mergeParam(boolean isSameTimeline, @Nullable String rawValue,
            @Nullable T currentValue, ParamMapper<T> mapper) {
        // Inheritance needs both an absent raw value and a stored one. Otherwise the mapper gets
        // null and decides the fallback, and an exception it throws is turned into FAILED by play.
        if (isSameTimeline && rawValue == null && currentValue != null) {
            return currentValue;
        }
        return mapper.map(rawValue);
    }

    /**
     * Executes a single play call for the resolved target timeline.
     */
    private PlayResult executePlay(@NonNull RiveAnimationView view, @NonNull String name,
            @NonNull String type, Loop loop, Direction direction) {
        if (view == null) throw new NullPointerException("view is marked non-null but is null");
        if (name == null) throw new NullPointerException("name is marked non-null but is null");
        if (type == null) throw new NullPointerException("type is marked non-null but is null");

        // Captured before stopInternal clears mPlaying, so the failure log reports whether
        // something was playing at entry.
        boolean hadTimeline = mPlaying;

        try {
            // Stop the previous timeline if a different one is tracked
            if (mCurrentAnimationName != null
                    && (!name.equals(mCurrentAnimationName)
                    || !type.equals(mCurrentAnimationType))) {
                // stopInternal clears all tracking. If view.play then throws, the controller is
                // left tracking nothing.
                stopInternal(view);
            }

            boolean isStateMachine = "state-machine".equals(type);
            view.play(name, loop, direction, isStateMachine, isStateMachine);

            // Success: update all state
            mCurrentAnimationName = name;
            mCurrentAnimationType = type;
            mCurrentLoop = loop;
            mCurrentDirection = direction;
            mPlaying = true;

            Log.i(TAG, "play: " + name + " (" + type + ")");
            return PlayResult.SUCCESS;
        } catch (Exception e) {
            Log.e(TAG, "play failed after "
                    + (hadTimeline ? "stopping previous" : "initial") + ": " + name, e);
            // Tracking is cleared even when the previous timeline was not stopped, as on a
            // same-name re-play. Afterwards stop returns false and the next play is treated as a
            // fresh start.
            resetState();

            return PlayResult.FAILED;
        }
    }

    /**
     * Stops view and clears all playback state.
     */
    private void stopInternal(@NonNull RiveAnimationView view) {
        if (view == null) throw new NullPointerException("view is marked non-null but is null");
        view.stop();
        resetState();
    }

    /**
     * Clears timeline/playback tracking after stop/failure.
     */
    private void resetState() {
        mPlaying = false;
        mCurrentAnimationName = null;
        mCurrentAnimationType = null;
        mCurrentLoop = null;
        mCurrentDirection = null;
    }
}
