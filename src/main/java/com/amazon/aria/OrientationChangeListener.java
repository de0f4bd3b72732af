/*
 * Remembers the last screen orientation it saw. When a configuration change reports a different
 * orientation, it finishes the controller of every overlay group held by the PartialScreenManager
 * it reaches through owner.target.
 */
package com.amazon.aria;

import app.latency.DelegatingCallback;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Collection;

/** Dismisses the partial screen overlays when the orientation of the device changes. */
public final class OrientationChangeListener implements ComponentCallbacks {
  /**
   * Updated only after an actual change, so later configuration changes with the same orientation
   * finish nothing.
   */
  public int orientation;
  public final DelegatingCallback owner;

  /**
   * Constructor
   *
   * @param orientation The current screen orientation
   */
  public OrientationChangeListener(
      final int orientation, DelegatingCallback owner) {
    this.orientation = orientation;
    this.owner = owner;
  }

  @Override
  public final void onConfigurationChanged(final Configuration configuration) {

    // If there's a change in the orientation...
    if (this.orientation != configuration.orientation) {
      // owner.target has to be a PartialScreenManager; otherwise the cast fails.
      PartialScreenManager partialScreenManager = (PartialScreenManager) owner.target;
      // The manager's monitor is held while its groups are iterated and finished; groups without a
      // controller are skipped.
      synchronized (partialScreenManager) {
        for (PartialScreenManager.OverlayGroup group :
            (Collection<PartialScreenManager.OverlayGroup>) partialScreenManager.overlayGroups.values()) {
          PartialScreenController controller = group.controller;
          if (controller != null) {
            Log.i("PartialScreenManager", "Orientation has changed, dismissing overlay");
            controller.onFinish();
          }
        }
      }

      orientation = configuration.orientation;
    }
  }

  @Override
  public final void onLowMemory() {
    // No-Op
  }
}
