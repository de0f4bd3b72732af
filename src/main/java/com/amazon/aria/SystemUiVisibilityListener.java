/*
 * Each time the system UI visibility changes, the listener writes one fixed set of flags back onto
 * the held view, so any change made by the system is overridden.
 */
package com.amazon.aria;

import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
  public final View view;

  public SystemUiVisibilityListener(View view) {
    this.view = view;
  }

  @Override
  public final void onSystemUiVisibilityChange(int i) {
    // Re-applies the immersive full-screen flags.
    view.setSystemUiVisibility(3846);
  }
}
