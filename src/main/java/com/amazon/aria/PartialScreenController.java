/*
 * Shows one intent's partial-screen overlay and tears it down. show() creates or reuses the
 * PartialScreenView, builds a DaggerRenderingComponent, inflates an APLLayout into the view and
 * attaches an AriaPresenter as an observer of this controller's lifecycle. onComplete then adds
 * the view as a window with its enter animation, and onFinish runs the exit animation with a
 * teardown listener. show() must come first, since the other methods read the view and payload it
 * sets. Back and Home releases and onDismiss post a dismiss task to the view; other keys go to a
 * shared background thread or the view's queue.
 */
package com.amazon.aria;

import amazon.speech.simclient.directive.Directive;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.amazon.android.hardware.input.AmazonInputManager;
import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.thread.Threading;
import com.amazon.apl.cachepolicies.LifecycleObserverCachePolicy;
import com.amazon.apl.overlay.settings.OverlayGroupType;
import com.amazon.apl.overlay.settings.OverlaySettings;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.conversationalstate.SimController;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.DaggerRenderingComponent;
import com.amazon.aria.dagger.component.RenderingComponent;
import com.amazon.aria.dagger.component.RenderingComponentBuilder;
import com.amazon.aria.dagger.module.AppProvidesModule;
import com.amazon.aria.dagger.module.AriaModule;
import com.amazon.aria.device.DeviceCodeResolver;
import com.amazon.aria.device.DeviceProperties;
import com.amazon.aria.directive.DirectiveExtractionException;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.partialscreen.BasicPartialScreenView;
import com.amazon.aria.partialscreen.FireTvPartialScreenView;
import com.amazon.aria.partialscreen.PartialScreenView;
import com.amazon.aria.payload.DirectiveToken;
import com.amazon.aria.utils.BroadcastHelper;
import com.amazon.aria.utils.DirectiveUtils;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;
import com.amazon.aria.utils.LogFormatter;

import app.latency.LatencyTask2;
import receiver.DismissBroadcastReceiver;
import app.sequential.DispatchCallable;
import app.sequential.SequentialTask;

import java.util.Objects;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds:
 * - a PartialScreenView that is added to the WindowManager
 * - the RenderingComponent
 * - an AriaPresenter that interacts with the PartialScreenView
 */
public final class PartialScreenController
    implements DismissListener, LifecycleOwner, IntentProvider, CompletionCallback, Finishable {

  /**
   * Shared by all instances; each constructor takes the next value, so the first controller is
   * "partial-1" and the second "partial-2".
   */
  public static final AtomicInteger instanceCounter = new AtomicInteger();
  private static final String TAG = "AriaPartialScreen";
  /**
   * One static thread serves every controller, so key-down tasks from all overlays run one at a
   * time in submit order.
   */
  public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

  public final Context context;
  public final Intent intent;
  public final LifecycleRegistry lifecycleRegistry =
      new LifecycleRegistry(this);

  /**
   * Not null-checked: a null manager is allowed and makes onComplete leave the window focusable.
   */
  public final AmazonInputManager inputManager;
  public final WindowManager windowManager;
  public final OverlaySettings overlaySettings;

  public final String partialId;

  public final int presentationType;
  public SimController csmClient;
  public Directive directive;
  public DirectiveToken payload;
  public PartialScreenView partialScreenView;
  public AriaPresenter presenter;
  /**
   * Future of the latest key-down task only; each later non-Back/Home key event cancels it first.
   */
  public Future pendingFuture;
  /**
   * Unregistered in onFinish; an exception there, for example for a receiver never registered, is
   * only logged as a warning.
   */
  public DismissBroadcastReceiver dismissReceiver;

  public PartialScreenController(
      Context context,
      Intent intent,
      AmazonInputManager inputManager,
      WindowManager windowManager,
      OverlaySettings overlaySettings) {
    Objects.requireNonNull(context, "context is marked non-null but is null");
    Objects.requireNonNull(intent, "intent is marked non-null but is null");
    Objects.requireNonNull(windowManager, "windowManager is marked non-null but is null");
    Objects.requireNonNull(overlaySettings, "overlaySettings is marked non-null but is null");
    this.context = context;
    this.inputManager = inputManager;
    this.windowManager = windowManager;
    this.overlaySettings = overlaySettings;

    // Read once here; show() consults it to decide whether to extract a directive.
    presentationType = DirectiveUtils.getRenderDocumentType(intent);

    // Stays INITIALIZED until show() moves it to CREATED.
    lifecycleRegistry.setCurrentState(
        Lifecycle.State.INITIALIZED);
    this.intent = intent;

    partialId = "partial-" + instanceCounter.incrementAndGet();

    LogFormatter.logInfo(
        TAG,
        "ctor",
        partialId,
        amazon.speech.simclient.directive.SimClientUtils.concatThreeStrings(
            "From Intent(", intent.getStringExtra("TraceId"), ")"));
  }

  @Override
  public final Intent getIntent() {
    return intent;
  }

  /**
   * Create a view to display the partial
   */
  public final void show() {
    final OverlaySettings settings = overlaySettings;
    Objects.requireNonNull(settings, "overlaySettings is marked non-null but is null");

    PartialScreenView oldView = partialScreenView;
    // True only for an existing view that still has a window token. A reused view without one is
    // shown again without being removed first.
    final boolean reparentingView = (oldView != null) && (oldView.getWindowToken() != null);

    if (oldView == null) {
      // TV devices get a view that also receives this controller. Others get a basic view with a
      // black scrim; for example, alpha 128 gives roughly half-transparent black.
      if (DeviceProperties.isTvDevice(context)) {
        oldView = new FireTvPartialScreenView(context, settings, this);
      } else {
        oldView = new BasicPartialScreenView(settings, context);
        // Set background color desired alpha of 0-255.
        oldView.setBackgroundColor(
            Color.argb(settings.getBackgroundScrimAlpha(), 0x00, 0x00, 0x00));
      }
    } else if (reparentingView) {
      // The view is still attached to a window; remove it before it is added again.
      windowManager.removeView(partialScreenView);
    }

    partialScreenView = oldView;
    partialScreenView.setVisibility(View.VISIBLE);
    partialScreenView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

    final PartialScreenView view = partialScreenView;
    final OverlayGroupType overlayGroupType = settings.getOverlayGroupType();
    final RenderingComponentBuilder builder = new RenderingComponentBuilder(0);

    final AppProvidesModule appModule =
        new AppProvidesModule(context, this, this, this);

    builder.appProvidesModule = appModule;

    AriaModule module = null;

    // Only the NOTIFICATIONS group sets the second AriaModule flag; every other group, including
    // null, passes false.
    if (overlayGroupType == OverlayGroupType.NOTIFICATIONS) {
      module = new AriaModule(false, true);
    } else {
      module = new AriaModule(false, false);
    }

    builder.ariaModule = module;

    // Add the root component to the new RenderingComponent being built
    final AriaGlobals globals = AriaGlobals.INSTANCE;
    final RenderingComponent rootComp = globals.component;

    builder.rootComponent = rootComp;

    final DaggerRenderingComponent rc = builder.build();

    // The callable's Future is not kept. The wait below is on the global pendingFuture instead and
    // blocks the calling thread for at most 30 seconds. On timeout or failure the error is logged
    // and setup continues anyway.
    Threading.THREAD_POOL_EXECUTOR.submit(new DispatchCallable(4, rc, context));

    try {
      globals.pendingFuture.get(30L, TimeUnit.SECONDS);
    } catch (Exception e) {
      Log.wtf(TAG, "Unable to initialize APL.", e);
    }

    // Inflated with attachToRoot false, so the layout params set below replace the inflated ones
    // before addView.
    final APLLayout aplLayout =
        (APLLayout)
            LayoutInflater.from(context)
                .inflate(settings.getLayoutResource(), view, false);

    // Read again after the wait and cast to ApplicationComponent to reach the document manager and
    // the display handler.
    final RenderingComponent currentRootComponent = AriaGlobals.INSTANCE.component;

    // Size comes from the view's partial-screen settings, while the gravity below uses
    // view.settings.
    final int width = view.getPartialScreenSettings().getWidth();
    final int height = view.getPartialScreenSettings().getHeight();
    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
    final OverlaySettings viewSettings = view.settings;
    // Portrait overlays are docked to the right, all others to the bottom.
    layoutParams.gravity =
        viewSettings.getWidth() < viewSettings.getHeight() ? Gravity.RIGHT : Gravity.BOTTOM;
    // Example: view.settings of 600 by 1080 gives RIGHT; 1920 by 1080, or a square, gives BOTTOM.
    aplLayout.setLayoutParams(layoutParams);
    view.addView(aplLayout);

    final SimController simController = rc.directiveRouterProvider.get();
    final TimeoutController controller = rc.getController();
    final LifecycleObserverCachePolicy.LifecycleObservable observable =
        (LifecycleObserverCachePolicy.LifecycleObservable) rc.loggerProvider.get();
    final ApplicationComponent rootComponent = (ApplicationComponent) currentRootComponent;
    final DocumentManager documentManager = rootComponent.getDocumentManager();
    final EmbeddedWindowDisplayHandler displayHandler =
        (EmbeddedWindowDisplayHandler) rootComponent.embeddedWindowDisplayHandlerProvider.get();

    final AriaPresenter ariaPresenter =
        new AriaPresenter(
            rootComponent,
            rc,
            aplLayout,
            false,
            simController,
            controller,
            observable,
            documentManager,
            displayHandler,
            partialId);

    partialScreenView.setPresenter(ariaPresenter);

    // Added while the state is still INITIALIZED, so the move to CREATED below is what delivers
    // the create event to the presenter.
    lifecycleRegistry.addObserver(ariaPresenter);

    lifecycleRegistry.setCurrentState(
        Lifecycle.State.CREATED);

    presenter = ariaPresenter;
    csmClient = ariaPresenter.simController;

    // A directive is extracted only when presentationType fails both J_2.a checks. Otherwise, or
    // if extraction throws, directive keeps its earlier value, which is null on a first show().
    if (!androidx.fragment.app.J_2.a(1, presentationType)
        && !androidx.fragment.app.J_2.a(3, presentationType)) {
      try {
        directive = DirectiveUtils.getDirectiveFromIntent(intent);
      } catch (DirectiveExtractionException e) {
        Log.wtf(TAG, "Exception occurred while extracting directive from intent.", e);
      }
    }
    // Always read from the intent. sendStateChange dereferences it, so calling that before show()
    // throws NullPointerException.
    this.payload = DirectiveUtils.getDirectiveToken(intent);
  }

  public final void onKeyEvent(KeyEvent keyEvent) {
    // Events that arrive before show() has built the presenter are ignored.
    if (presenter == null) {
      return;
    }

    final int keyCode = keyEvent.getKeyCode();

    // Back or Home on release dismisses the overlay through the same posted task as onDismiss.
    if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
      Log.i(
          TAG, "Received keyevent " + keyCode + ". Dismissing partial.");
      partialScreenView.post(new OverlayStartTask(this, 0));
      return;
    }

    // Back or Home presses are dropped, so only their release acts.
    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
      return;
    }

    // Cancelled with interruption for both presses and releases. For example, a quick key-down
    // then key-up cancels the down task if it has not finished.
    if (pendingFuture != null) {
      pendingFuture.cancel(true);
    }

    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
      SequentialTask task = new SequentialTask(this, keyEvent);
      // Presses run on the shared background thread; releases are posted to the view's UI queue
      // below.
      pendingFuture = backgroundExecutor.submit(task);
      return;
    }
    partialScreenView.post(
        new LatencyTask2(22, this, keyEvent));
  }

  @Override
  public final synchronized void onFinish() {
    if (pendingFuture != null) {
      pendingFuture.cancel(true);
    }

    // Only overlays registered with CSM broadcast the hidden state and unregister the dismiss
    // receiver. A failed unregister is logged and teardown continues.
    if (overlaySettings.getShouldRegisterOverlayWithCSM()) {
      sendStateChange(false);  // False indicates the overlay is gone
      try {
        context.unregisterReceiver(dismissReceiver);
      } catch (final Exception e) {
        Log.w(TAG, "Failed to unregister DismissBroadcastReceiver: " + e.getMessage());
      }
    }

    final WindowManager wm = windowManager;
    final PartialScreenView view = partialScreenView;
    // Needs partialScreenView, so show() must have run.
    final Animator animator = view.getExitAnimator();
    animator.addListener(
        new OverlayTearDownListener(
            this, wm, view));
    animator.start();
  }

  /**
   * Broadcasts the visibility flag and the payload's presentationToken through BroadcastHelper,
   * passing a permission name along with it. onFinish sends false.
   */
  public final void sendStateChange(boolean isVisible) {
    final Intent stateChangeIntent =
        new Intent("amazon.aria.intent.PARTIAL_STATE_CHANGE");

    stateChangeIntent.putExtra("currentState", isVisible);
    stateChangeIntent.putExtra("presentationToken", payload.presentationToken);

    BroadcastHelper.getInstance(context)
        .broadcast(stateChangeIntent, "amazon.speech.permission.SEND_DATA_TO_ALEXA");
  }

  @Override
  public final LifecycleRegistry getLifecycle() {
    return lifecycleRegistry;
  }

  @Override
  public final void onComplete() {
    Log.i(TAG, "Adding partial window for " + partialScreenView);

    final PartialScreenView view = partialScreenView;
    final WindowManager wm = windowManager;
    // With an input manager the window is not focusable; without one it can take focus. Both
    // variants lay out over the whole screen.
    final int modality =
        inputManager != null
            ? WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            : WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    // A full-screen, transparent window whose type comes from DeviceCodeResolver.
    final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        DeviceCodeResolver.getDeviceCode(),
        modality,
        PixelFormat.TRANSPARENT);
    final OverlayGroupType overlayGroupType = overlaySettings.getOverlayGroupType();
    // The title is a metric name built from the intent, the payload, the tag and the overlay group
    // name, which is null when the group is unset.
    params.setTitle(AbstractAriaMetrics.buildMetricName(
        intent,
        payload,
        TAG,
        overlayGroupType != null ? overlayGroupType.name() : null));
    // The enter animation starts only after the view is attached as a window.
    wm.addView(view, params);
    final Animator animator = view.getEnterAnimator();
    Log.i(TAG, "Window Added");
    animator.start();
  }

  @Override
  public final void onDismiss() {
    // Posted to the view's queue rather than run directly, the same as the Back/Home release path.
    partialScreenView.post(
        new OverlayStartTask(this, 0));
  }
}
