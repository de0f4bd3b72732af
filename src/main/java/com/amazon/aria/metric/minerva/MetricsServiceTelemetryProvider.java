/*
 * Adapts the APL ITelemetryProvider interface onto an AbstractAriaMetrics service. Id creation,
 * failure marking, both startTimer overloads, the one-argument stopTimer and the int counter
 * overloads call the service. The document lifecycle callbacks, reportTimer, the stopTimer that
 * takes a duration and the double incrementCount call the interface's own default methods, so
 * their effect comes from ITelemetryProvider, not from the service.
 */
package com.amazon.aria.metric.minerva;

import com.amazon.apl.android.RootContext;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.aria.metric.AbstractAriaMetrics;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

public final class MetricsServiceTelemetryProvider implements ITelemetryProvider {

  public final AbstractAriaMetrics metricsService;

  /**
   * A null service throws NullPointerException, so every delegating method can use the field
   * without a check.
   */
  public MetricsServiceTelemetryProvider(AbstractAriaMetrics metricsService) {
    Objects.requireNonNull(metricsService, "metricsService is marked non-null but is null");
    this.metricsService = metricsService;
  }

  @Override
  public final int createMetricId(String prefix, String name, ITelemetryProvider.Type type) {
    // Passes prefix, name and type through unchanged and returns the service's id.
    return this.metricsService.buildMetricId(prefix, name, type);
  }

  @Override
  public final void fail(int metricId) {
    this.metricsService.fail(metricId);
  }

  @Override
  public final int getMetricId(String prefix, String name) {
    // Delegates to the service's createTimerId rather than buildMetricId, so no type argument is
    // involved.
    return this.metricsService.createTimerId(prefix, name);
  }

  /**
   * The double overload goes through the interface default with this provider instead of calling metricsService
   * directly, unlike the int overload below.
   */
  @Override
  public final void incrementCount(int metricId, double amount) {
    ITelemetryProvider.super.incrementCount(metricId, amount);
  }

  @Override
  public final void onDocumentDisplayed() {
    ITelemetryProvider.super.onDocumentDisplayed();
  }

  @Override
  public final void onDocumentDisplayed(long time) {
    ITelemetryProvider.super.onDocumentDisplayed(time);
  }

  @Override
  public final void onDocumentFinish() {
    ITelemetryProvider.super.onDocumentFinish();
  }

  @Override
  public final void onDocumentPaused() {
    ITelemetryProvider.super.onDocumentPaused();
  }

  @Override
  public final void onDocumentRender(RootContext rootContext) {
    ITelemetryProvider.super.onDocumentRender(rootContext);
  }

  @Override
  public final void onDocumentResumed() {
    ITelemetryProvider.super.onDocumentResumed();
  }

  @Override
  public final void reportTimer(int metricId, TimeUnit timeUnit, long duration) {
    ITelemetryProvider.super.reportTimer(metricId, timeUnit, duration);
  }

  @Override
  public final void startTimer(int metricId) {
    this.metricsService.startTimer(metricId);
  }

  @Override
  public final void stopTimer(int metricId, TimeUnit timeUnit, long duration) {
    // Unlike stopTimer(int), this overload does not reach metricsService directly.
    ITelemetryProvider.super.stopTimer(metricId, timeUnit, duration);
  }

  @Override
  public final void incrementCount(int metricId) {
    this.metricsService.incrementCount(metricId);
  }

  @Override
  public final void startTimer(int metricId, TimeUnit timeUnit, long time) {
    this.metricsService.startTimer(metricId, timeUnit, time);
  }

  @Override
  public final void stopTimer(int metricId) {
    this.metricsService.stopTimer(metricId);
  }

  @Override
  public final void incrementCount(int metricId, int amount) {
    // Widens the int amount to double for the service, e.g. 3 becomes 3.0.
    this.metricsService.incrementCount(metricId, (double) amount);
  }
}
