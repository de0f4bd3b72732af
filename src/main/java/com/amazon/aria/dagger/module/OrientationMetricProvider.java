/*
 * Reports the current screen orientation as an integer, read again from the context's resource
 * configuration on every call. The mode field selects a branch in get, and both branches apply the
 * same portrait test, so the result is the same whatever the mode.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.aria.metric.ScreenOrientationProvider;

public final class OrientationMetricProvider implements ScreenOrientationProvider {
  public final int orientationMode;

  public final Context context;

  public OrientationMetricProvider(Context paramContext, int paramInt) {
    this.orientationMode = paramInt;
    this.context = paramContext;
  }

  // Reports 1 for portrait orientation and 2 for any other orientation.
  @Override
  public final int get() {
    byte b;
    switch (this.orientationMode) {
      default:
        if (this.context.getResources().getConfiguration().orientation != 1) {
          b = 2;
        } else {
          b = 1;
        } 
        return b;
      case 0:
        break;
    } 
    if (this.context.getResources().getConfiguration().orientation != 1) {
      b = 2;
    } else {
      b = 1;
    } 
    return b;
  }
}
