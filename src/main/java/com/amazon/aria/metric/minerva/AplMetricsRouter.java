/*
 * Routes metric names to one of two MetricsClient instances that share one MetricsManager and one
 * list of predefined dimensions. The constructor sets the manager's started flag. It then creates
 * the primary and secondary clients through createMetric, which registers each one with the
 * manager, and fills a name table that sends each listed name to one of the two clients. Callers
 * ask getMetricByName for the client behind a name, and names missing from the table get the
 * primary client; getMetricById looks clients up by integer id instead. The static
 * createMetricsManager builds a manager that a caller can pass to the constructor.
 */
package com.amazon.aria.metric.minerva;

import app.config.MetricDimension;

import metrics.MetricName;
import metrics.MetricsClient;
import metrics.MetricsManager;

import android.content.Context;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class AplMetricsRouter {
  /**
   * Eleven device and build dimensions handed to every client that createMetric builds; this one
   * static list object is passed to each MetricsClient constructor rather than a copy made here.
   */
  public static final ArrayList predefinedDimensions = new ArrayList<>(Arrays.asList(MetricDimension.BUILD_TYPE, MetricDimension.COUNTRY_OF_RESIDENCE, MetricDimension.DEVICE_LANGUAGE, MetricDimension.DEVICE_TYPE, MetricDimension.HARDWARE, MetricDimension.MARKETPLACE_ID, MetricDimension.MODEL, MetricDimension.OTA_GROUP_NAME, MetricDimension.PLATFORM, MetricDimension.SOFTWARE_VERSION, MetricDimension.TIME_ZONE));

  /**
   * Integer-keyed clients read by getMetricById; the constructor creates it empty, and lookups
   * match only Integer keys because get boxes its int argument.
   */
  public final HashMap metricsById;

  // Metric names mapped to the client that reports them; unknown names fall back to the primary client.
  public final HashMap metricsByName;

  /**
   * Client that most names map to, and the fallback for any name absent from metricsByName; it is
   * created before secondaryMetric, so it is added to the manager's clients list first.
   */
  public final MetricsClient primaryMetric;

  public final MetricsManager metricsManager;

  /**
   * Client for names mapped to it explicitly, such as failure counts, image-loading results and
   * fluidity metrics; getMetricByName returns it only for those exact names.
   */
  public final MetricsClient secondaryMetric;

  public AplMetricsRouter(MetricsManager metricsManager, boolean started) {
    // A null manager throws NullPointerException here, before any field is set or any client is
    // created.
    Objects.requireNonNull(metricsManager, "metricsManager is marked non-null but is null");
    this.metricsManager = metricsManager;
    // The flag is written before the two clients are built because createMetric reads
    // metricsManager.started while constructing each client, so this argument, not the true set by
    // createMetricsManager, decides how both clients start.
    metricsManager.started = started;
    // Each call also appends the new client to metricsManager.clients, so building two routers on
    // one manager adds four clients to that list.
    this.primaryMetric = createMetric(this.metricsManager, "iw33/2/02330460");
    this.secondaryMetric = createMetric(this.metricsManager, "qgg8/2/02330460");
    new ArrayList();
    this.metricsByName = new HashMap<>();
    this.metricsById = new HashMap<>();
    // Names are matched exactly and case-sensitively, so "renderDocument", "renderDocument.Warm"
    // and "renderDocument.Cold" are separate entries; put replaces the value on a repeated key, so
    // a name listed twice would go to whichever client came last.
    this.metricsByName.put("launch", this.primaryMetric);
    this.metricsByName.put("IntentReceivedToLaunchActivity", this.primaryMetric);
    this.metricsByName.put("LaunchActivityToActivityCreated", this.primaryMetric);
    this.metricsByName.put("ActivityCreatedToDocumentProcessing", this.primaryMetric);
    this.metricsByName.put("renderDocument", this.primaryMetric);
    this.metricsByName.put("renderDocument.Warm", this.primaryMetric);
    this.metricsByName.put("renderDocument.Cold", this.primaryMetric);
    this.metricsByName.put("prepareDocument", this.primaryMetric);
    this.metricsByName.put("prepareDocument.Warm", this.primaryMetric);
    this.metricsByName.put("prepareDocument.Cold", this.primaryMetric);
    this.metricsByName.put("ImportDocumentTime", this.primaryMetric);
    this.metricsByName.put("DSPMConnection", this.primaryMetric);
    this.metricsByName.put("DSPMResourceRead", this.primaryMetric);
    // Routing is per name, not per prefix: "DSPMGetApplicablePresentations" goes to the secondary
    // client while "DSPMConnection" and "DSPMResourceRead" above it go to the primary one.
    this.metricsByName.put("DSPMGetApplicablePresentations", this.secondaryMetric);
    this.metricsByName.put("DiskCacheSize", this.secondaryMetric);
    this.metricsByName.put("APL.APLController.renderDocument", this.primaryMetric);
    this.metricsByName.put("APL.Extensions.register", this.primaryMetric);
    this.metricsByName.put("APL.APLLayout.layout", this.primaryMetric);
    this.metricsByName.put("APL.APLLayout.viewInflate", this.primaryMetric);
    this.metricsByName.put("APL.renderDocument", this.primaryMetric);
    this.metricsByName.put("APL.RootContext.reinflate", this.primaryMetric);
    this.metricsByName.put("APL.Content.create", this.primaryMetric);
    this.metricsByName.put("APL.RootContext.inflate", this.primaryMetric);
    this.metricsByName.put("APL.ImageProcessing", this.primaryMetric);
    this.metricsByName.put("SendIndexListData", this.secondaryMetric);
    this.metricsByName.put("SendTokenListData", this.secondaryMetric);
    this.metricsByName.put("UpdateIndexListData", this.secondaryMetric);
    this.metricsByName.put("ImportDocument", this.primaryMetric);
    this.metricsByName.put("ImportDocumentSize", this.secondaryMetric);
    this.metricsByName.put("ImportDocumentCacheHit", this.primaryMetric);
    this.metricsByName.put("ImportDocumentAriaMemoryCacheHit", this.primaryMetric);
    this.metricsByName.put("ImportDocumentCacheHitConditional", this.primaryMetric);
    this.metricsByName.put("RenderDocumentPreparePayload", this.secondaryMetric);
    this.metricsByName.put("IntentReceived", this.secondaryMetric);
    this.metricsByName.put("RenderDocumentComplete", this.primaryMetric);
    this.metricsByName.put("OnRestoreInstance", this.secondaryMetric);
    this.metricsByName.put("BackStackAdd", this.secondaryMetric);
    this.metricsByName.put("FatalUncaughtException", this.secondaryMetric);
    this.metricsByName.put("Blocked", this.secondaryMetric);
    this.metricsByName.put("PostStopInteraction", this.secondaryMetric);
    this.metricsByName.put("DSPMConnectResponse", this.secondaryMetric);
    this.metricsByName.put("DSPMGetResponse", this.secondaryMetric);
    this.metricsByName.put("DSPMReconnectionRetryExhausted", this.secondaryMetric);
    this.metricsByName.put("DSPMGetApplicablePresentationsResponse", this.secondaryMetric);
    this.metricsByName.put("HttpSchemeOpenUrlSuccess", this.secondaryMetric);
    this.metricsByName.put("CustomSchemeOpenUrlSuccess", this.secondaryMetric);
    this.metricsByName.put("LocalRenderingFailure", this.secondaryMetric);
    this.metricsByName.put("OverlayWindowInstanceTargeted", this.secondaryMetric);
    this.metricsByName.put("APL.libraryInitializationFailed", this.secondaryMetric);
    this.metricsByName.put("APL.APLLayout.viewCount", this.secondaryMetric);
    this.metricsByName.put("APL.APLLayout.inflateBeforeFinish", this.secondaryMetric);
    this.metricsByName.put("APL.Content.error", this.primaryMetric);
    this.metricsByName.put("APL.Content.imports", this.primaryMetric);
    this.metricsByName.put("APL.RootContext.doFrame", this.secondaryMetric);
    this.metricsByName.put("APL.RootContext.dropFrame", this.secondaryMetric);
    this.metricsByName.put("APL.RootContext.componentCount", this.primaryMetric);
    this.metricsByName.put("APL.RootContext.measureCount", this.primaryMetric);
    this.metricsByName.put("APL.TextMeasure.measure", this.primaryMetric);
    this.metricsByName.put("APL.TextMeasure.measureCount", this.primaryMetric);
    this.metricsByName.put("APL.PooledBitmapFactory.bitmap", this.secondaryMetric);
    this.metricsByName.put("APL.PooledBitmapFactory.bitmap.fail", this.secondaryMetric);
    this.metricsByName.put("APL.ImageBitmapCacheHit", this.primaryMetric);
    this.metricsByName.put("APL.ImageBitmapCacheMiss", this.primaryMetric);
    this.metricsByName.put("APL.PackageMemoryCacheHit", this.primaryMetric);
    this.metricsByName.put("APL.PackageMemoryCacheSize", this.primaryMetric);
    this.metricsByName.put("APL.GlideImageLoader.loadImage", this.secondaryMetric);
    this.metricsByName.put("APL.GlideImageLoader.loadImage.fail", this.secondaryMetric);
    this.metricsByName.put("APL.RiveAnimationViewAdptr.riveAnimationFetch", this.secondaryMetric);
    this.metricsByName.put("APL.RiveAnimationViewAdptr.riveAnimationFetch.fail", this.secondaryMetric);
    this.metricsByName.put("APL.AvgSpecComplianceFailure", this.secondaryMetric);
    this.metricsByName.put("APL.ImageFilter", this.secondaryMetric);
    this.metricsByName.put("APL.ImageFilter.timeout", this.secondaryMetric);
    this.metricsByName.put("APL.ImageFilter.execution", this.secondaryMetric);
    this.metricsByName.put("APL.APLAbsoluteLayout.incorrectlyClippedComponents", this.secondaryMetric);
    this.metricsByName.put("APL.BackExtension.goBack", this.secondaryMetric);
    this.metricsByName.put("MetricsExtension", this.primaryMetric);
    this.metricsByName.put("MissingMetricName", this.primaryMetric);
    this.metricsByName.put("APL.Viewhost.renderDocument", this.secondaryMetric);
    this.metricsByName.put("APL.Viewhost.renderDocumentCount", this.secondaryMetric);
    this.metricsByName.put("APL.Extension.disconnectCount", this.secondaryMetric);
    this.metricsByName.put("ExpiredIntentCount", this.secondaryMetric);
    this.metricsByName.put("ExpiryQueueCachingDuration", this.secondaryMetric);
    this.metricsByName.put("APL.libraryInitializationTime", this.secondaryMetric);
    this.metricsByName.put("RootConfigFailureCount", this.secondaryMetric);
    this.metricsByName.put("APL.fluidityIncidentCount", this.secondaryMetric);
    this.metricsByName.put("MetricsExtV2RegistrationRequestCount", this.secondaryMetric);
    this.metricsByName.put("APL.tm95UPS", this.secondaryMetric);
    this.metricsByName.put("APL.AVGsRenderedWithHA", this.secondaryMetric);
    this.metricsByName.put("APL.AVGsRenderedWithoutHA", this.secondaryMetric);
    this.metricsByName.put("APL.fluiditySuccessIndicator", this.secondaryMetric);
    this.metricsByName.put("HttpVideoUsage", this.primaryMetric);
  }

  /**
   * Builds a manager from the Android context and marks it started; if it is then passed to the
   * constructor with started set to false, the constructor clears the flag again before creating
   * clients.
   */
  public static MetricsManager createMetricsManager(Context context) {
    Objects.requireNonNull(context, "context is marked non-null but is null");
    MetricsManager metricsManager = new MetricsManager(context);
    metricsManager.started = true;
    return metricsManager;
  }

  /**
   * Creates one client for the given name string and registers it with the manager; the client
   * receives the manager's context and its started flag as they are at the time of the call, so
   * the flag must be set beforehand. The second MetricName argument is the literal 0.
   */
  public static MetricsClient createMetric(MetricsManager metricsManager, String str) {
    Objects.requireNonNull(metricsManager, "metricsManager is marked non-null but is null");
    MetricName metricName = new MetricName(str, 0);
    ArrayList predefinedList = predefinedDimensions;
    if (predefinedList == null) {
      throw new IllegalArgumentException("predefinedList is marked non-null but is null");
    }
    MetricsClient metricsClient = new MetricsClient(metricsManager.context, metricName, predefinedList, metricsManager.started);
    // Registration is a side effect of every call, so callers using this static helper outside the
    // constructor also grow metricsManager.clients.
    metricsManager.clients.add(metricsClient);
    return metricsClient;
  }

  /**
   * Returns null when no client is stored for the id; unlike getMetricByName there is no fallback,
   * so callers must handle null.
   */
  public final MetricsClient getMetricById(int i) {
    return (MetricsClient) this.metricsById.get(i);
  }

  /**
   * Returns the mapped client, or the primary client for a name with no entry, including null,
   * since no null key is stored. Example: "APL.BackExtension.goBack" yields secondaryMetric, while
   * "APL.BackExtension.goBack.fail", which has no entry, yields primaryMetric.
   */
  public final MetricsClient getMetricByName(String str) {
    MetricsClient metricsClient = (MetricsClient) this.metricsByName.get(str);
    return metricsClient == null ? this.primaryMetric : metricsClient;
  }
}
