/*
 * Runnable that applies one step to a partial-screen overlay's controller, chosen by action: 0
 * finishes the overlay, and any other value may hook up the dismiss receiver and send the state
 * change, then moves the controller's lifecycle to RESUMED.
 */
package com.amazon.aria;

import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;

import receiver.DismissBroadcastReceiver;

public final class OverlayStartTask implements Runnable {
  /**
   * PartialScreenManager.showOverlay posts this with 1 on the main looper to start a new overlay.
   */
  public final int action;
  public final PartialScreenController controller;

  public OverlayStartTask(PartialScreenController controller, int action) {
    this.action = action;
    this.controller = controller;
  }

  @Override
  public final void run() {
    switch (action) {
      case 0:
        controller.onFinish();
        return;
      default:
        {
          PartialScreenController controller = this.controller;
          // Listen for dismiss and home broadcasts when the overlay registers with CSM.
          if (controller.overlaySettings.getShouldRegisterOverlayWithCSM()) {
            controller.dismissReceiver = new DismissBroadcastReceiver(controller);
            IntentFilter filter = new IntentFilter();
            filter.addAction("amazon.speech.action.DISMISS_PARTIAL");
            filter.addAction("com.amazon.tv.launcher.HOME_PRESSED");
            controller.context.registerReceiver(controller.dismissReceiver, filter);
            controller.sendStateChange(true);
          }
          // RESUMED is set on every start, whether or not the CSM registration branch ran.
          controller.lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
          return;
        }
    }
  }
}
