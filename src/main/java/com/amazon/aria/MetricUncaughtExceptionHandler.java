package com.amazon.aria;

import com.amazon.aria.metric.AbstractAriaMetrics;

/** Intercepts exceptions thrown by ARIA and records metrics */
public final class MetricUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

  /**
   * The crash is reported through this activity's metrics. Nothing here rethrows or chains to
   * another handler.
   */
  public final AriaActivity activity;

  /** @param activity the activity whose thread will be intercepted */
  public MetricUncaughtExceptionHandler(AriaActivity activity) {
    this.activity = activity;
  }

  /** Calls AbstractAriaMetrics#reportCrash(Thread, Throwable). */
  @Override
  public final void uncaughtException(Thread t, Throwable e) {
    ((AbstractAriaMetrics) activity.activityComponent.documentControllerProvider.get()).reportCrash(t, e);
  }
}
