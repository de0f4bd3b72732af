package com.amazon.alexa.datastore.client.utils.metrics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import entitlement.EntitlementStatus;

import java.util.List;

import app.config.MetricDimension;
import minerva.MetricEvent;

/**
 * Responsible for recording events to the remote metrics store.
 */
public final class MetricsManager {

  public final Context context;
  /**
   * This must be assigned before recordEvent runs, because recordEvent uses it and its config and
   * recorder without a null check.
   */
  public MetricsContext metricsContext;

  static {
    new ObjectListTypeToken();
  }

  /**
   * Only the context is stored here. metricsContext is set separately.
   */
  public MetricsManager(final Context context) {
    this.context = context;
  }

  /**
   * Convenience method to construct a Primary Event
   */
  public final MetricEvent createPrimaryEvent() {
    return new MetricEvent(0, "x91b493h", "ql2o/2/02330460");
  }

  /**
   * Convenience method to construct a Secondary Event
   */
  public final MetricEvent createSecondaryEvent() {
    return new MetricEvent(0, "ft13y0ni", "z752/2/02330470");
  }

  /**
   * Records an Event Object to remote metrics
   * @param obj
   */
  public final void recordEvent(MetricEvent obj) {
    // Add the necessary global dimension to the event.
    final MetricsConfig config = metricsContext.config;
    final Context configContext = config.context;
    // The client name is resolved on first use and cached in the shared config, so later events
    // skip the lookup.
    if(config.clientName == null) {
      config.clientName = configContext.getPackageName();
    }
    obj.addString("DS_Client_Name", config.clientName);
    // Add the app version dimension, we set the dimension
    // value to empty ("") in case it is inaccessible
    final String appVersion = config.appVersion;
    // If the lookup fails, the cached version is "". Because an empty value passes this check
    // again, the PackageManager lookup is repeated on every event.
    if(appVersion == null || appVersion.length() == 0) {
      // Attempt to fetch the app version from PackageManager.
      final PackageManager packageManager = configContext.getPackageManager();
      final String packageName = configContext.getPackageName();
      try {
        config.appVersion = packageManager.getPackageInfo(packageName, 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
        config.appVersion = "";
        Log.e("g", "Application version name not found error", e);
      }
    }
    String appVersion1 = config.appVersion;
    // Version and entitlement status are added only when non-empty, so events can lack either
    // dimension.
    if(!TextUtils.isEmpty(appVersion1)) {
      obj.addString("DS_App_Version", appVersion1);
    }
    String entitlementStatus = (String) EntitlementStatus.current.get();
    if(!TextUtils.isEmpty(entitlementStatus)) {
      obj.addString("Entitlement_Status", entitlementStatus);
    }
    // Add the global dimension keys to the event.
    for(MetricDimension dimensionKey : (List<MetricDimension>) MetricsConstants.dimensionKeys) {
      obj.dimensions.add(dimensionKey);
    }
    obj.toString();
    // Any Throwable from the reporter, Errors included, is logged and swallowed, so reporter
    // failures never reach the caller.
    try{
      metricsContext.recorder.reporter.record(obj);
    } catch(Throwable error) {
      Log.e("h", "Error while recording minerva metrics for event " + obj.toString() + ". Error is: " + error.getMessage(), error);
    }
  }
}
