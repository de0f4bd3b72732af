/*
 * Shows and tears down partial-screen overlays. requestOverlay checks allow lists, records metrics
 * and resolves OverlaySettings, and showOverlay turns them into a PartialScreenController. Each
 * OverlayGroupType has one OverlayGroup holding at most one live controller and one waiting
 * request, so a request for a busy group is parked while the current overlay is told to finish.
 * Controllers also sit in overlayStack, whose size decides when key interception is registered,
 * and when it is removed and the partial-screen service stopped. Media is paused for overlays that
 * ask for it and resumed when they are destroyed.
 */
package com.amazon.aria;

import app.config.ConfigTask;
import app.latency.DelegatingCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewStub;
import android.view.WindowManager;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.amazon.android.hardware.input.AmazonInputManager;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.overlay.settings.OverlayGroupType;
import com.amazon.apl.overlay.settings.OverlaySettings;
import com.amazon.apl.overlay.settings.OverlaySettingsPayloadExtras;
import com.amazon.apl.overlay.wrapper.OverlayScreenSettingsWrapper;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.device.DeviceProperties;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.settings.AriaConfiguration;

import compat.TelemetryArgs;

import dagger.Lazy;

import java.util.Objects;

import java.util.HashMap;
import java.util.LinkedList;

/** Controller for managing partial screen overlay instances. */
public final class PartialScreenManager {
  private static final String TAG = "PartialScreenManager";
  public final Context context;
  /**
   * Null when no input manager was injected; key registration and removal are then skipped with a
   * warning.
   */
  public final OverlayKeyEventListener inputHandler;
  public final OverlayScreenSettingsWrapper overlayScreenSettings;
  /**
   * Filled in the constructor with one group per OverlayGroupType value, so lookups in showOverlay
   * find a group for any type.
   */
  public final HashMap<OverlayGroupType, OverlayGroup> overlayGroups;
  /**
   * Holds every live controller, newest at index 0; onDestroy removes entries, and
   * stopServiceIfIdle acts only when the stack is empty.
   */
  public final LinkedList<PartialScreenController> overlayStack = new LinkedList<>();
  public final PresenterStack presenterStack;
  public final AriaConfiguration settings;
  public final AmazonInputManager inputManager;

  public PartialScreenManager(
      Context context,
      PresenterStack presenterStack,
      OverlayScreenSettingsWrapper overlayScreenSettings,
      AriaConfiguration settings,
      Lazy optInStatus,
      AmazonInputManager inputManager) {
    this.context = Objects.requireNonNull(context, "context is marked non-null but is null");
    this.presenterStack = presenterStack;
    this.overlayScreenSettings = overlayScreenSettings;
    this.settings = settings;
    int initialOrientation = context.getResources().getConfiguration().orientation;
    context.registerComponentCallbacks(
        new OrientationChangeListener(initialOrientation, new DelegatingCallback(this, 8)));

    overlayGroups = new HashMap<>();
    for (OverlayGroupType overlayGroupType : OverlayGroupType.values()) {
      overlayGroups.put(overlayGroupType, new OverlayGroup(this));
    }

    this.inputManager = inputManager;
    if (this.inputManager != null) {
      inputHandler = new OverlayKeyEventListener(this, optInStatus);
    } else {
      Log.w(TAG, "AmazonInputManager is not available. Assigning OverlayInputHandler as null.");
      inputHandler = null;
    }
  }

  /**
   * Records a metric tracking which overlay got showed.
   *
   * @param windowId the overlay window id
   */
  public static void recordOverlayMetric(String windowId) {
    // Builds a per-window counter name, e.g. window id SWIM gives
    // OverlayWindowInstanceTargeted_SWIM under Aria; errors inside the try are logged, not thrown.
    try {
      ITelemetryProvider telemetryProvider =
          (AbstractAriaMetrics)
              ((ApplicationComponent) AriaGlobals.INSTANCE.component).ariaMetricsProvider.get();
      telemetryProvider.incrementCount(
          telemetryProvider.createMetricId(
              "Aria",
              "OverlayWindowInstanceTargeted_".concat(windowId),
              ITelemetryProvider.Type.COUNTER));
    } catch (Exception ignored) {
      Log.e(TAG, "Error recording usage metric for overlay: ".concat(windowId));
    }
  }

  public final void stopServiceIfIdle() {
    // Does nothing while any overlay remains; only an empty stack unregisters keys, clears the
    // overlay state holder and sends the stop intent.
    if (overlayStack.size() < 1) {
      if (inputHandler != null) {
        AmazonInputManager integratedInputManager =
            (AmazonInputManager)
                ((ApplicationComponent) AriaGlobals.INSTANCE.component)
                    .amazonInputManagerProvider
                    .get();
        if (integratedInputManager != null) {
          try {
            // Unregistration is gated on the same lazy flag that gates registration in
            // showOverlay.
            if ((Boolean) inputHandler.lazyManager.get()) {
              integratedInputManager.unRegisterKeyEventListListener();
              integratedInputManager.unRegisterKeyEventInterceptor(
                  inputHandler.partialScreenKeyCodes);
            }
          } catch (Exception e) {
            // Not throwing the exception, just logging to skip crashes
            Log.wtf(TAG, "Exception in unregisterKeyEventInterceptor", e);
          }
        }
      } else {
        Log.w(TAG, "OverlayInputHandler is null, and cannot unregister KeyEventInterceptor.");
      }

      ((ApplicationComponent) AriaGlobals.INSTANCE.component).overlayStateHolder().clear();
      Intent stopIntent = new Intent(context, AriaPartialScreenService.class);
      stopIntent.putExtra("action", "stop");
      // API 26 and later take the foreground start path, as in showOverlay; the stop request
      // itself is a start call carrying action stop.
      if (Build.VERSION.SDK_INT >= 26) {
        TelemetryArgs.startForegroundService(context, stopIntent);
      } else {
        context.startService(stopIntent);
      }
    }
  }

  public final void startOverlay(
      Intent intent, String overlayWindowId, OverlaySettingsPayloadExtras[] payloadExtrasRef) {
    recordOverlayMetric(overlayWindowId);
    // Allow-listed requests skip the window-instance lookup: fixed extras are built and settings
    // are resolved directly from the window id.
    OverlaySettingsPayloadExtras payloadExtras =
        OverlaySettingsPayloadExtras.builder()
            // Layout resource of the allow-listed overlay.
            .layoutResource(2131558436)
            .isArcusAllowListed(true)
            .build();
    // The extras are also written into slot 0 of the caller's one-element array.
    payloadExtrasRef[0] = payloadExtras;
    showOverlay(intent, overlayScreenSettings.getOverlaySettings(overlayWindowId, payloadExtras));
  }

  public final void requestOverlay(Intent intent, String token, String windowId) {
    final OverlaySettingsPayloadExtras[] payloadExtrasRef = new OverlaySettingsPayloadExtras[1];
    // A token on the matching allow list starts the overlay at once and returns; a token off the
    // list is logged and falls through to the regular lookup below, like any other window id.
    if ("Notifications".equals(windowId)) {
      if (settings
          .getArrayConfig(
              "overlay",
              "skillsAllowedToUseNotificationsOverlay",
              AriaConfiguration.skillsAllowedToUseNotificationsOverlay)
          .contains(token)) {
        startOverlay(intent, windowId, payloadExtrasRef);
        return;
      }
      Log.wtf(
          TAG,
          "Skill: "
              + token
              + " attempted to use overlayWindowId: Notifications which it is not on the allow list for");
    } else if ("SWIM".equals(windowId)) {
      if (settings
          .getArrayConfig(
              "overlay",
              "skillsAllowedToUseSWIMOverlay",
              AriaConfiguration.skillsAllowedToUseSWIMOverlay)
          .contains(token)) {
        startOverlay(intent, windowId, payloadExtrasRef);
        return;
      }
      Log.wtf(
          TAG,
          "Skill: "
              + token
              + " attempted to use overlayWindowId: SWIM which it is not on the allow list for");
    }

    // Window ids that the settings say should not display as a partial screen are counted as
    // DEFAULT_OVERLAY.
    if (this.overlayScreenSettings.shouldDisplayPartialScreen(windowId)) {
      recordOverlayMetric(windowId);
    } else {
      recordOverlayMetric("DEFAULT_OVERLAY");
    }

    // The settings are delivered to OverlaySettingsCallback, which gets the same extras array,
    // window id and intent.
    overlayScreenSettings.getWindowInstanceDetails(
        windowId,
        new OverlaySettingsCallback(this, payloadExtrasRef, windowId, intent),
        DeviceProperties.isTvDevice(context));
  }

  /**
   * Synchronized on this manager, as is OverlayGroup.onDestroy, so group slots and overlayStack
   * change under one lock.
   */
  public final synchronized void showOverlay(
      Intent intent, OverlaySettings overlaySettings) { // Start an overlay
    Objects.requireNonNull(intent, "intent is marked non-null but is null");
    Objects.requireNonNull(overlaySettings, "overlaySettings is marked non-null but is null");
    // Settings without a window manager are dropped after a log; nothing is shown or queued.
    if (overlaySettings.getWindowManager() == null) {
      Log.wtf(TAG, "cannot start partial screen with a null WindowManager!");
      return;
    }

    OverlayGroup group =
        overlayGroups.get(overlaySettings.getOverlayGroupType());
    // If there is a pending overlay ensure it gets shown after the current one is torn down.
    if (group.controller != null) {
      // Only one request waits per group, so a second one arriving before teardown replaces the
      // first.
      group.pendingTask = new ConfigTask(intent, overlaySettings);
      group.controller.onFinish();
      return;
    }

    Intent serviceIntent = new Intent(context, AriaPartialScreenService.class);
    if (Build.VERSION.SDK_INT >= 26) {
      TelemetryArgs.startForegroundService(context, serviceIntent);
    } else {
      context.startService(serviceIntent);
    }

    WindowManager windowManager = overlaySettings.getWindowManager();
    PartialScreenController controller =
        new PartialScreenController(context, intent, inputManager, windowManager, overlaySettings);
    group.controller = controller;
    overlayStack.add(0, controller);
    // Observing the controller's lifecycle is what later frees this group, resumes media and runs
    // any parked request.
    controller.lifecycleRegistry.addObserver(group);
    controller.show();
    // Key listeners are registered only when this is the sole overlay; stopServiceIfIdle removes
    // them once the stack is empty again.
    if (overlayStack.size() == 1) {
      if (inputHandler != null) {
        AmazonInputManager integratedInputManager =
            (AmazonInputManager)
                ((ApplicationComponent) AriaGlobals.INSTANCE.component)
                    .amazonInputManagerProvider
                    .get();
        if (integratedInputManager != null) {
          try {
            if ((Boolean) inputHandler.lazyManager.get()) {
              integratedInputManager.registerKeyEventListListener(
                  inputHandler, inputHandler.otherKeyCodes);
              // Partial-screen key codes go to the interceptor and the other codes to the list
              // listener; a new ViewStub is passed as the view.
              integratedInputManager.registerKeyEventInterceptor(
                  inputHandler, inputHandler.partialScreenKeyCodes, new ViewStub(context), true);
            }
          } catch (Exception e) {
            // Not throwing the exception, just logging to skip crashes
            Log.wtf(TAG, "Exception in registerKeyEventInterceptor", e);
          }
        }
      } else {
        Log.w(TAG, "OverlayInputHandler is null, and cannot register KeyEventInterceptor.");
      }
    }

    // The pause intent goes through PresenterStack.dispatchIntent, stopping at the first presenter
    // that handles it; onDestroy sends the matching resume.
    if (overlaySettings.getShouldPauseResumeAplMedia()) {
      Intent mediaIntent = new Intent("InterruptMedia");
      mediaIntent.putExtra("DirectiveName", "InterruptMediaIntent");
      mediaIntent.putExtra("MediaIntentExtra", "PauseMedia");
      presenterStack.dispatchIntent(mediaIntent);
    }

    // Post the start runnable to the main thread.
    new Handler(Looper.getMainLooper()).post(new OverlayStartTask(controller, 1));
  }

  /**
   * The overlay shown for one OverlayGroupType and the request waiting for it to be torn down. It
   * observes its controller's lifecycle: once the controller is destroyed, the group is free, the
   * paused media resumes, the waiting request is shown and the service stops when no overlay is
   * left.
   */
  public static final class OverlayGroup implements DefaultLifecycleObserver {
    public final PartialScreenManager manager;
    /**
     * Null while the group is free; set in showOverlay and cleared only when that same controller
     * is destroyed.
     */
    public PartialScreenController controller;
    /**
     * The waiting request as an intent and settings pair, or null.
     */
    public ConfigTask pendingTask;

    public OverlayGroup(PartialScreenManager manager) {
      this.manager = manager;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
      synchronized (manager) {
        PartialScreenController finished = (PartialScreenController) owner;
        manager.overlayStack.remove(finished);
        // If another controller was destroyed, the group's current controller stays in place.
        if (controller == finished) {
          controller = null;
        }
        if (finished.overlaySettings.getShouldPauseResumeAplMedia()) {
          Intent mediaIntent = new Intent("InterruptMedia");
          mediaIntent.putExtra("DirectiveName", "InterruptMediaIntent");
          mediaIntent.putExtra("MediaIntentExtra", "ResumeMedia");
          manager.presenterStack.dispatchIntent(mediaIntent);
        }
        // Cleared before calling showOverlay so a request that call parks again is not wiped; the
        // nested lock on manager is reentrant, so it does not block.
        ConfigTask pending = pendingTask;
        pendingTask = null;
        if (pending != null) {
          manager.showOverlay((Intent) pending.primary, (OverlaySettings) pending.secondary);
        } else {
          // With nothing waiting, the service stops only if this was the last overlay on the
          // stack.
          manager.stopServiceIfIdle();
        }
      }
    }
  }
}
