/*
 * Completes teardown of a partial-screen overlay once its closing animation ends: it posts a task
 * holding the window manager and view to the overlay's view, steps the controller's lifecycle from
 * RESUMED through STARTED to DESTROYED around a back-press report to the CSM client, then detaches
 * the presenter observer.
 */
package com.amazon.aria;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import app.latency.LatencyTask2;

import com.amazon.aria.partialscreen.PartialScreenView;

public final class OverlayTearDownListener extends AnimatorListenerAdapter {
  public final WindowManager manager;
  public final PartialScreenView listener;
  public final PartialScreenController controller;

  public OverlayTearDownListener(
      PartialScreenController controller,
      WindowManager windowManager,
      PartialScreenView partialScreenView) {
    this.manager = windowManager;
    this.listener = partialScreenView;
    this.controller = controller;
  }

  @Override
  public final void onAnimationEnd(final Animator animation) {
    final PartialScreenController controller = this.controller;
    controller.partialScreenView.post(new LatencyTask2(23, manager, listener));
    LifecycleRegistry lifecycleRegistry = controller.lifecycleRegistry;
    Log.i("AriaPartialScreen", "tearDown");
    try {
      lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
      controller.csmClient.handleBackPressed(controller.directive);
      lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
      // DESTROYED fires OverlayGroup.onDestroy in PartialScreenManager, which frees the group for
      // a waiting request.
      lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
      lifecycleRegistry.removeObserver(controller.presenter);
    } catch (Exception e) {
      Log.e("AriaPartialScreen", "Teardown failed.", e);
    }
  }
}
