/*
 * Wraps a Rive animation view in a FrameLayout and connects it to APL. APL enums for scale,
 * alignment, loop and direction are mapped to Rive types, and commands play, pause, stop or feed
 * state machines, with every outcome reported back through a RiveEventCallback. The first
 * constructor initializes the Rive SDK once per process and adds a full-size Rive child view.
 * loadRiveFile registers the end and event listeners, hands the bytes to Rive and reports the
 * artboards; load and command failures are caught and reported with code -1 rather than thrown. A
 * set of names stopped by command is shared between stopAnimation, the play path and the stop
 * listener, so that only natural one-shot endings report onEnd, and releaseRiveAnimationResources
 * detaches everything and drops the references.
 */
package com.amazon.apl.android.views;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.controllers.RiveFileController;
import app.rive.runtime.kotlin.core.Alignment;
import app.rive.runtime.kotlin.core.Direction;
import app.rive.runtime.kotlin.core.Fit;
import app.rive.runtime.kotlin.core.LinearAnimationInstance;
import app.rive.runtime.kotlin.core.Loop;
import app.rive.runtime.kotlin.core.PlayableInstance;
import app.rive.runtime.kotlin.core.RendererType;
import app.rive.runtime.kotlin.core.Rive;
import app.rive.runtime.kotlin.core.RiveEvent;
import app.rive.runtime.kotlin.core.SMIInput;
import app.rive.runtime.kotlin.core.StateMachineInstance;
import app.rive.runtime.kotlin.core.errors.StateMachineInputException;

import com.amazon.apl.android.APLOptions;
import com.amazon.apl.android.IAPLViewPresenter;
import com.amazon.apl.annotation.ExcludeFromJacocoGeneratedReport;
import com.amazon.apl.enums.RiveAnimationAlign;
import com.amazon.apl.enums.RiveAnimationScale;
import com.amazon.apl.enums.RiveAnimationType;
import com.amazon.apl.enums.RiveDirection;
import com.amazon.apl.enums.RiveInputType;
import com.amazon.apl.enums.RiveLoopMode;

import java.util.Objects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

public class APLRiveAnimationView extends FrameLayout {

  private static final String SPACE_STRING = " ";
  /**
   * Type strings paired with each animation name in the artboard map passed to onLoad.
   */
  public static final String ANIMATION_TYPE_STATE_MACHINE = "state-machine";
  public static final String ANIMATION_TYPE_TIMELINE = "timeline";
  private static final String TAG = "APLRiveAnimationView";

  /**
   * Process-wide flag for one-time Rive SDK initialization, tested twice around a class lock in
   * setupRiveSDK.
   */
  private static boolean sIsRiveInitialized = false;
  /**
   * When false, requestLayout calls on this view are dropped instead of passed to the FrameLayout;
   * toggled by setLayoutRequestsEnabled.
   */
  private boolean mLayoutRequestsEnabled = true;

  private RiveAnimationView mRiveAnimationView;
  /**
   * The listener instances currently registered on the Rive view, kept so loadRiveFile and release
   * can remove exactly the ones this class added.
   */
  private RiveFileController.Listener mRiveListenerForReportingOnEnd;
  private RiveFileController.RiveEventListener mRiveEventListenerForReportingRiveEvent;

  /**
   * Names of animations stopped through stopAnimation. The stop listener checks it to suppress
   * onEnd, and handleAnimationPlay removes a name when that animation plays again.
   */
  private final Set<String> currentlyStoppedAnimationsWithStopCommands;

  /**
   * Set to null by releaseRiveAnimationResources; volatile so other threads read the cleared
   * reference.
   */
  private volatile RiveEventCallback mEventCallback;
  private volatile IAPLViewPresenter mPresenter;

  /**
   * Receives every outcome this view reports: load results, play, pause and stop, natural ends of
   * one-shot timelines, Rive events and errors, plus release when resources are freed.
   */
  public interface RiveEventCallback {
    void onEnd(String animationName, RiveAnimationType animationType);
    /**
     * animations maps each artboard name to pairs of animation name and type string, the type
     * being ANIMATION_TYPE_TIMELINE or ANIMATION_TYPE_STATE_MACHINE.
     */
    void onLoad(String artboardName, Map<String, Set<Pair<String, String>>> animations);
    void onLoadFail(String error, int riveErrorCode);
    void onPlay(
        String animationName, RiveAnimationType animation, RiveLoopMode loopMode, RiveDirection direction
    );
    void onRiveEvent(String openURLAction, Map<String, Object> properties);
    void onStop(String animationName, RiveAnimationType animationType);
    void onPause(String animationName, RiveAnimationType animationType);
    void onError(String error, int riveErrorCode);
    void release();
  }

  /**
   * Initializes the Rive SDK with the presenter's renderer type unless an earlier instance already
   * has, then builds a Rive child view that fills this layout; the presenter must be non-null
   * here.
   */
  public APLRiveAnimationView(Context context,
                              IAPLViewPresenter presenter,
                              RiveEventCallback eventCallback) {
    super(context,/*attributeSet=*/null);
    mEventCallback = eventCallback;
    mPresenter = presenter;
    this.currentlyStoppedAnimationsWithStopCommands = new HashSet<>();
    setupRiveSDK(mPresenter.getRiveRendererType());
    createRiveAnimationView(context);
  }

  /**
   * Takes an already built Rive view; this path skips SDK setup and does not add the view as a
   * child.
   */
  public APLRiveAnimationView(Context context,
                              IAPLViewPresenter presenter,
                              RiveEventCallback eventCallback,
                              RiveAnimationView riveAnimationView) {
    super(context,/*attributeSet=*/null);
    mEventCallback = eventCallback;
    mPresenter = presenter;
    mRiveAnimationView = riveAnimationView;
    this.currentlyStoppedAnimationsWithStopCommands = new HashSet<>();
  }

  /**
   * Builds the artboard map for onLoad from the loaded file. Example: artboard Main holding
   * timeline idle and state machine SM yields {Main: {(idle, timeline), (SM, state-machine)}}, and
   * the reported current artboard is whichever one the Rive view has selected.
   */
  private void callOnLoadHandler() {
    // Pair<String, String> of animation name, type
    Map<String, Set<Pair<String, String>>> artboards = new HashMap<>();
    String currentArtboardName;
    for (String artboardName : mRiveAnimationView.getFile().getArtboardNames()) {
      Set<Pair<String, String>> animations = new HashSet<>();
      for (String timelineName : mRiveAnimationView.getFile().artboard(artboardName).getAnimationNames()) {
        animations.add(new Pair<>(timelineName, ANIMATION_TYPE_TIMELINE));
      }
      for (String stateMachineName : mRiveAnimationView.getFile().artboard(artboardName).getStateMachineNames()) {
        animations.add(new Pair<>(stateMachineName, ANIMATION_TYPE_STATE_MACHINE));
      }
      artboards.put(artboardName, animations);
    }
    currentArtboardName = mRiveAnimationView.getArtboardName();
    mEventCallback.onLoad(currentArtboardName, artboards);
  }

  private void callOnLoadFailHandler(String error, int riveErrorCode) {
    mEventCallback.onLoadFail(error, riveErrorCode);
  }

  /**
   * Shared by explicit play commands and autoplay reporting, so both clear the stop mark and
   * report onPlay the same way.
   */
  private void handleAnimationPlay(String animationName, RiveAnimationType type, RiveLoopMode loopMode, RiveDirection direction) {
    // Reset the stopped flag when we play again
    currentlyStoppedAnimationsWithStopCommands.remove(animationName);
    mEventCallback.onPlay(animationName, type, loopMode, direction);
  }

  /**
   * Reports onPlay for whatever Rive is already playing after a load or artboard change. Timelines
   * carry their actual loop and direction converted to APL values, while state machines always
   * report Auto for both.
   */
  private void handleAutoplayAnimations() {
    for (LinearAnimationInstance animation : mRiveAnimationView.getPlayingAnimations()) {
      handleAnimationPlay(animation.getName(), RiveAnimationType.kRiveAnimationTypeTimeline, convertRiveLoopToAPLLoop(animation.getLoop()), convertRiveDirectionToAPLDirection(animation.getDirection()));
    }
    for (StateMachineInstance stateMachine : mRiveAnimationView.getPlayingStateMachines()) {
      handleAnimationPlay(stateMachine.getName(), RiveAnimationType.kRiveAnimationTypeStateMachine, RiveLoopMode.kRiveLoopModeAuto, RiveDirection.kRiveDirectionAuto);
    }
  }

  /**
   * Registers a controller listener whose only active hook is notifyStop; the other hooks are
   * empty.
   */
  private void setupListenerForReportingOnEnd() {
    RiveFileController.Listener mRiveListener = new RiveFileController.Listener() {
      @Override
      public void notifyPlay(@NonNull PlayableInstance playableInstance) {}

      @Override
      public void notifyPause(@NonNull PlayableInstance playableInstance) {}

      @Override
      public void notifyStop(@NonNull PlayableInstance playableInstance) {
        LinearAnimationInstance linearAnimation;
        if (playableInstance instanceof LinearAnimationInstance) {
          linearAnimation = (LinearAnimationInstance) playableInstance;
        } else {
          return;
        }
        // One-shot animations that ended on their own (not via a stop command) report onEnd
        if (linearAnimation.getLoop() == Loop.ONESHOT && (!currentlyStoppedAnimationsWithStopCommands.contains(linearAnimation.getName()))) {
          mEventCallback
                  .onEnd(linearAnimation.getName(), RiveAnimationType.kRiveAnimationTypeTimeline);
        }
      }

      @Override
      public void notifyLoop(@NonNull PlayableInstance playableInstance) { }

      @Override
      public void notifyStateChanged(@NonNull String s, @NonNull String s1) { }

      @Override
      public void notifyAdvance(float elapsed) { }
    };
    mRiveAnimationView.registerListener(mRiveListener);
    mRiveListenerForReportingOnEnd = mRiveListener;
  }

  /**
   * Forwards each Rive event's name and properties to onRiveEvent, with the event name arriving as
   * the first argument.
   */
  private void setupListenerForReportingRiveEvent() {
    RiveFileController.RiveEventListener riveEventListener =
      (RiveEvent event) -> {
       mEventCallback.onRiveEvent(event.getName(), event.getProperties());
      };

    mRiveAnimationView.addEventListener(riveEventListener);
    mRiveEventListenerForReportingRiveEvent = riveEventListener;
  }


  @ExcludeFromJacocoGeneratedReport
  private void createRiveAnimationView(Context context) {
    try {
      // Built with default options and added to fill this layout; on failure the error is logged
      // and rethrown, so the constructor fails.
      mRiveAnimationView = new RiveAnimationView.Builder(context).build();
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
      );
      addView(mRiveAnimationView, layoutParams);
    } catch (Exception e) {
      Log.e(TAG, "Failed to create RiveAnimationView: " + e.getMessage(), e);
      throw e;
    }
  }

  @ExcludeFromJacocoGeneratedReport
  private void setupRiveSDK(APLOptions.RiveRendererType riveRendererType) {
    // Double-checked lock: the outer test skips locking once initialized, and the inner test keeps
    // two threads that both passed the outer test from initializing twice. The flag is set only
    // after init succeeds, so after a failed init the next instance tries again.
    if (!sIsRiveInitialized) {
      synchronized (APLRiveAnimationView.class) {
        if (!sIsRiveInitialized) {
          try {
            RendererType rendererType = getRendererType(riveRendererType);
            Rive.INSTANCE.init(getContext().getApplicationContext(), rendererType);
            sIsRiveInitialized = true;
            Objects.toString(rendererType);
          } catch (Exception e) {
            Log.e(TAG, "Failed to initialize Rive SDK", e);
            throw e;
          }
        }
      }
    }
  }

  /**
   * Null and RIVE select the Rive renderer; a value matching neither checked constant falls
   * through to Canvas.
   */
  public RendererType getRendererType(APLOptions.RiveRendererType riveRendererType) {
    if (riveRendererType == null || APLOptions.RiveRendererType.RIVE.equals(riveRendererType)) {
      return RendererType.Rive;
    } else if (APLOptions.RiveRendererType.SKIA.equals(riveRendererType)) {
      return RendererType.Rive;
    }
    return RendererType.Canvas;
  }

  /**
   * Center and any unlisted value become CENTER. A null argument throws in the switch, which
   * setAlign and loadRiveFile catch and report.
   */
  public Alignment convertAPLAlignToRiveAlignment(RiveAnimationAlign align) {
    switch (align) {
      case kRiveAnimationAlignTopLeft:
        return Alignment.TOP_LEFT;
      case kRiveAnimationAlignTop:
        return Alignment.TOP_CENTER;
      case kRiveAnimationAlignTopRight:
        return Alignment.TOP_RIGHT;
      case kRiveAnimationAlignLeft:
        return Alignment.CENTER_LEFT;
      case kRiveAnimationAlignRight:
        return Alignment.CENTER_RIGHT;
      case kRiveAnimationAlignBottomLeft:
        return Alignment.BOTTOM_LEFT;
      case kRiveAnimationAlignBottom:
        return Alignment.BOTTOM_CENTER;
      case kRiveAnimationAlignBottomRight:
        return Alignment.BOTTOM_RIGHT;
      default:
        return Alignment.CENTER;
    }
  }

  /**
   * Example: BestFill maps to COVER and BestFitDown to SCALE_DOWN; any value not listed becomes
   * CONTAIN.
   */
  public Fit convertAPLScaleToRiveFit(RiveAnimationScale scale) {
    switch (scale) {
      case kRiveAnimationScaleNone:
        return Fit.NONE;
      case kRiveAnimationScaleFill:
        return Fit.FILL;
      case kRiveAnimationScaleBestFill:
        return Fit.COVER;
      case kRiveAnimationScaleBestFitDown:
        return Fit.SCALE_DOWN;
      default:
        return Fit.CONTAIN;
    }
  }

  /**
   * Used only for timelines; any value other than Forwards or Backwards maps to AUTO.
   */
  public Direction convertAPLDirectionToRiveDirection(RiveDirection direction) {
    switch (direction) {
      case kRiveDirectionForwards:
        return Direction.FORWARDS;
      case kRiveDirectionBackwards:
        return Direction.BACKWARDS;
      default:
        return Direction.AUTO;
    }
  }

  /**
   * Used only for timelines; any value other than OneShot, Loop or PingPong maps to AUTO.
   */
  public Loop convertAPLLoopToRiveLoop(RiveLoopMode loopMode) {
    switch (loopMode) {
      case kRiveLoopModeOneShot:
        return Loop.ONESHOT;
      case kRiveLoopModeLoop:
        return Loop.LOOP;
      case kRiveLoopModePingPong:
        return Loop.PINGPONG;
      default:
        return Loop.AUTO;
    }
  }

  /**
   * Reverse mapping used when reporting autoplayed timelines; anything other than FORWARDS or
   * BACKWARDS reports Auto.
   */
  public RiveDirection convertRiveDirectionToAPLDirection(Direction direction) {
    switch (direction) {
      case FORWARDS:
        return RiveDirection.kRiveDirectionForwards;
      case BACKWARDS:
        return RiveDirection.kRiveDirectionBackwards;
      default:
        return RiveDirection.kRiveDirectionAuto;
    }
  }

  public RiveLoopMode convertRiveLoopToAPLLoop(Loop loop) {
    switch (loop) {
      case ONESHOT:
        return RiveLoopMode.kRiveLoopModeOneShot;
      case LOOP:
        return RiveLoopMode.kRiveLoopModeLoop;
      case PINGPONG:
        return RiveLoopMode.kRiveLoopModePingPong;
      default:
        return RiveLoopMode.kRiveLoopModeAuto;
    }
  }

  /**
   * Fires a trigger input: validation passes null as the type, which matches only trigger inputs.
   * An unknown machine or input ends in the catch and reaches onError with code -1 instead of
   * firing.
   */
  public void fireStateMachineState(String stateMachineName, String inputName) {
    try {
      StateMachineInstance stateMachine = getStateMachine(stateMachineName);
      validateStateMachineInputExists(stateMachine, inputName, null);
      mRiveAnimationView.fireState(stateMachineName, inputName);
    } catch (Exception e) {
      String error = "Error firing state machine state: " + inputName + SPACE_STRING + e.getMessage();
      Log.e(TAG, error, e);
      mEventCallback.onError(error, -1);
    }
  }

  /**
   * Passes the Rive child to the presenter's requestLayoutFor before marking this view; the
   * presenter call is skipped once release has cleared it.
   */
  @Override
  public void forceLayout() {
    if (null != mPresenter) {
      mPresenter.requestLayoutFor(mRiveAnimationView);
    }
    super.forceLayout();
  }

  public void loadRiveFile(byte[] bytes, String artboardName, boolean shouldAutoplay, RiveAnimationScale riveAnimationScale, RiveAnimationAlign riveAnimationAlign, Map<String, Object> parameters) {
    // Null or empty bytes report onLoadFail with -1 and return before touching listeners or the
    // Rive view.
    if (bytes == null || bytes.length == 0) {
      Log.e(TAG, "Invalid Rive data provided - null or empty");
      callOnLoadFailHandler("Invalid Rive data provided - null or empty", -1);
      return;
    }
    
    try {
      Fit fit = convertAPLScaleToRiveFit(riveAnimationScale);
      Alignment alignment = convertAPLAlignToRiveAlignment(riveAnimationAlign);
      // Listeners are registered before setRiveBytes so events raised while loading with autoplay
      // are caught. Each call replaces the pair registered by an earlier call.
      if (null != mRiveEventListenerForReportingRiveEvent) {
        mRiveAnimationView.removeEventListener(mRiveEventListenerForReportingRiveEvent);
      }
      if (null != mRiveListenerForReportingOnEnd) {
        mRiveAnimationView.unregisterListener(mRiveListenerForReportingOnEnd);
      }
      setupListenerForReportingRiveEvent();
      setupListenerForReportingOnEnd();

      // Order matters: bytes are set before onLoad so the reported artboards come from this file,
      // text parameters are applied once the artboard is loaded, and autoplay reporting runs last
      // so onPlay lists what Rive started.
      mRiveAnimationView.setRiveBytes(bytes, artboardName, null, null, shouldAutoplay, false, fit, alignment, Loop.AUTO);
      callOnLoadHandler();

      setParameters(parameters);

      if (shouldAutoplay) {
        handleAutoplayAnimations();
      }
    } catch (Exception e) {
      String error = "Failed to load Rive file, " + e.getMessage();
      Log.e(TAG, error, e);
      callOnLoadFailHandler(error, -1);
    }
  }

  public IAPLViewPresenter getPresenter() {
    return mPresenter;
  }

  public RiveEventCallback getRiveEventCallback() {
    return mEventCallback;
  }

  public RiveFileController.RiveEventListener getRiveEventListenerForReportingRiveEvent() {
    return mRiveEventListenerForReportingRiveEvent;
  }

  public RiveFileController.Listener getRiveListenerForReportingOnEnd() {
    return mRiveListenerForReportingOnEnd;
  }

  /**
   * Pairs with forceLayout: it clears the presenter's pending request for the Rive child before
   * laying out the children.
   */
  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    if (null != mPresenter) {
      mPresenter.clearLayoutRequestFor(mRiveAnimationView);
    }
    super.onLayout(changed, left, top, right, bottom);
  }

  /**
   * Reports onPause right after the pause call, with the boolean telling Rive whether the name is
   * a state machine; the stop-mark set is left untouched.
   */
  public void pauseAnimation(String name, RiveAnimationType type) {
    try {
      mRiveAnimationView.pause(name, type == RiveAnimationType.kRiveAnimationTypeStateMachine);
      mEventCallback.onPause(name, type);
    } catch (Exception e) {
      Log.e(TAG, "Error pausing Rive animation: " + name, e);
      String error = "Error pausing Rive animation: " + name + SPACE_STRING + e.getMessage();
      mEventCallback.onError(error, -1);
    }
  }

  /**
   * State machines ignore the requested loop and direction: they play with AUTO and report Auto.
   * Timelines convert both values, play with them and report the values as requested, and either
   * path clears any earlier stop mark for the name.
   */
  public void playAnimation(
      String animationName, RiveAnimationType animationType, RiveLoopMode loopMode, RiveDirection direction
  ) {
    try {
      if (animationType == RiveAnimationType.kRiveAnimationTypeStateMachine) {
        mRiveAnimationView.play(animationName, Loop.AUTO, Direction.AUTO, true, true);
        handleAnimationPlay(animationName, animationType, RiveLoopMode.kRiveLoopModeAuto, RiveDirection.kRiveDirectionAuto);
      } else {
        Loop loop = convertAPLLoopToRiveLoop(loopMode);
        Direction mappedDirection = convertAPLDirectionToRiveDirection(direction);
        mRiveAnimationView.play(animationName, loop, mappedDirection, false, true);
        handleAnimationPlay(animationName, animationType, loopMode, direction);
      }
    } catch (Exception e) {
      String error = "Error starting Rive animation with name:" + animationName + SPACE_STRING + e.getMessage();
      Log.e(TAG, error, e);
      mEventCallback.onError(error, -1);
    }
  }

  /**
   * Releases the callback first so no further reports go out, then removes both listeners, stops
   * playback and drops the Rive view, listener and presenter references. A second call finds the
   * callback and view null and skips those steps.
   */
  public synchronized void releaseRiveAnimationResources() {
    if (null != mEventCallback) {
      mEventCallback.release();
      mEventCallback = null;
    }
    if (null != mRiveAnimationView) {
      mRiveAnimationView.removeEventListener(getRiveEventListenerForReportingRiveEvent());
      mRiveAnimationView.unregisterListener(getRiveListenerForReportingOnEnd());
      mRiveAnimationView.stop();
      mRiveAnimationView = null;
    }
    mRiveEventListenerForReportingRiveEvent = null;
    mRiveListenerForReportingOnEnd = null;
    mPresenter = null;
  }

  /**
   * While disabled, requests are ignored rather than queued, and re-enabling does not replay them.
   */
  @Override
  public void requestLayout() {
    if (mLayoutRequestsEnabled) {
      super.requestLayout();
    }
  }

  /**
   * Unlike a failed load, a failure here is reported through onError.
   */
  public void setAlign(RiveAnimationAlign riveAnimationAlign) {
    try {
      Alignment rvAlignment = convertAPLAlignToRiveAlignment(riveAnimationAlign);
      mRiveAnimationView.setAlignment(rvAlignment);
    } catch (Exception e) {
      String error = "Error updating Rive align to: " + riveAnimationAlign + SPACE_STRING + e.getMessage();
      Log.e(TAG, error, e);
      mEventCallback.onError(error, -1);
    }
  }

  /**
   * Switching artboard re-reports the full artboard map through onLoad and, when the view
   * autoplays, onPlay for what starts; failures go to onLoadFail as for a failed load.
   */
  public void setArtboard(String artboardName) {
    try {
      mRiveAnimationView.setArtboardName(artboardName);
      callOnLoadHandler();
      if (mRiveAnimationView.getAutoplay()) {
        handleAutoplayAnimations();
      }
    } catch (Exception e) {
      String error = "Failed to change artboard, " + e.getMessage();
      Log.e(TAG, error, e);
      callOnLoadFailHandler(error, -1);
    }
  }

  public void setLayoutRequestsEnabled(boolean enabled) {
    mLayoutRequestsEnabled = enabled;
  }


  /**
   * Only String values are applied, each as the text of the run named by its key, and other types
   * are skipped. A failing entry reports onError and the loop continues, while a null or empty map
   * does nothing, not even the alignment refresh.
   */
  public void setParameters(Map<String, Object> parameters) {
    mRiveAnimationView.getArtboardName();
    if (parameters != null && !parameters.isEmpty()) {
      for (Map.Entry<String, Object> entry : parameters.entrySet()) {
        String parameterName = entry.getKey();
        Object parameterValue = entry.getValue();
        if (parameterValue instanceof String) {
          try {
            mRiveAnimationView.setTextRunValue(parameterName, (String) parameterValue);
          } catch (Exception e) {
            Log.e(TAG, "Error updating Rive parameters, ", e);
            String error = "Error updating Rive parameters, " + e.getMessage();
            mEventCallback.onError(error, -1);
          }
        }
      }
      try {
        // Re-apply the current alignment after updating text runs
        mRiveAnimationView.setAlignment(mRiveAnimationView.getAlignment());
      } catch (Exception e) {
        String error = "Error updating Rive parameters, " + e.getMessage();
        Log.e(TAG, error, e);
        mEventCallback.onError(error, -1);
      }
    }
  }

  /**
   * Example: Fill sets Fit.FILL, while a null scale throws in the switch and is reported through
   * onError.
   */
  public void setScale(RiveAnimationScale riveAnimationScale) {
    try {
      Objects.toString(riveAnimationScale);
      Fit rvFit = convertAPLScaleToRiveFit(riveAnimationScale);
      mRiveAnimationView.setFit(rvFit);
    } catch (Exception e) {
      String error = "Error updating Rive scale to: " + riveAnimationScale + SPACE_STRING + e.getMessage();
      Log.e(TAG, error, e);
      mEventCallback.onError(error, -1);
    }
  }

  /**
   * Validation checks that the named machine has an input with this name and type before setting
   * it. Boolean inputs need a Boolean value, and any other type is treated as a number needing a
   * Float; a mismatched value fails the cast and reaches onError.
   */
  public void setStateMachineInput(
      String stateMachineName, RiveInputType riveInputType, String inputName, Object parameterValue
  ) {
    try {
      StateMachineInstance stateMachine = getStateMachine(stateMachineName);
      validateStateMachineInputExists(stateMachine, inputName, riveInputType);
      if (riveInputType == RiveInputType.kRiveInputTypeBoolean) {
        mRiveAnimationView.setBooleanState(stateMachineName, inputName, (Boolean) parameterValue);
      } else {
        mRiveAnimationView.setNumberState(stateMachineName, inputName, (Float) parameterValue);
      }
    } catch (Exception e) {
      String error = "Error setting state machine input: " + inputName + SPACE_STRING + e.getMessage();
      Log.e(TAG, error, e);
      mEventCallback.onError(error, -1);
    }
  }

  /**
   * The name is marked before calling Rive, so when the stop listener receives this instance it
   * already sees the mark and skips onEnd. The mark remains even if stop throws.
   */
  public void stopAnimation(String name, RiveAnimationType type) {
    try {
      currentlyStoppedAnimationsWithStopCommands.add(name);
      mRiveAnimationView.stop(name, type == RiveAnimationType.kRiveAnimationTypeStateMachine);
      mEventCallback.onStop(name, type);
    } catch (Exception e) {
      Log.e(TAG, "Error stopping Rive animation: " + name, e);
      String error = "Error stopping Rive animation: " + name + SPACE_STRING + e.getMessage();
      mEventCallback.onError(error, -1);
    }
  }

  /**
   * Linear search of the controller's state machines by exact name. When none matches it logs and
   * returns null, and the caller's validation then fails inside its try block.
   */
  private StateMachineInstance getStateMachine(@NonNull String stateMachineName) {
    for (StateMachineInstance stateMachine : mRiveAnimationView.getController().getStateMachines()) {
      if (stateMachineName.equals(stateMachine.getName())) {
        return stateMachine;
      }
    }
    Log.wtf(TAG, "StateMachine with name: " + stateMachineName + " not found.");
    return null;
  }

  /**
   * Returns once an input matches both the name and the kind: a Boolean type needs a boolean
   * input, a Number type a number input, and a null type a trigger. Example: a trigger named jump
   * passes with null but fails with Number, ending in a RuntimeException naming the machine and
   * the input.
   */
  private void validateStateMachineInputExists(@NonNull StateMachineInstance stateMachineInstance, @NonNull String inputName,
                                              RiveInputType riveInputType) throws StateMachineInputException {
    for (SMIInput input : stateMachineInstance.getInputs()) {
      if (input.getName().equals(inputName) &&
          (input.isBoolean() && RiveInputType.kRiveInputTypeBoolean.equals(riveInputType) ||
              (input.isNumber() && RiveInputType.kRiveInputTypeNumber.equals(riveInputType)) ||
              (input.isTrigger() && null == riveInputType))) {
        return;
      }
    }
    throw new RuntimeException("StateMachine with name: " + stateMachineInstance.getName() + " doesn't contain " +
        "any input with name: " + inputName);
  }
}
