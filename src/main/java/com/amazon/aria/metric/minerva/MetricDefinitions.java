/*
 * Builds a static table once, at class load, that maps each reported metric key to a pair: an
 * internal metric name and the list of dimension names recorded with it. The static block calls
 * registerMetric for each key. registerMetric appends the six common dimensions to the list it
 * receives before storing the pair, so every stored list ends with those six names. Several calls
 * take their list from SimClientUtils.createAndReportList and hand its result to registerMetric
 * like any other list. Many internal names, such as "launch" or "APL.ImageFilter", also appear as
 * keys in AplMetricsRouter's name table, where they choose a client.
 */
package com.amazon.aria.metric.minerva;

import amazon.speech.simclient.directive.SimClientUtils;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public final class MetricDefinitions {
  /**
   * Six names appended, in this order, after each metric's own dimensions; a change to this list
   * before the static block runs changes every stored spec.
   */
  public static final ArrayList commonDimensions = new ArrayList<>(Arrays.asList("APLVersion", "RenderType", "DomainName", "RuntimeType", "ApplicationId", "ExperienceId"));

  // Reported metric key -> (internal metric name, dimension names).
  public static final HashMap metricSpecs = new HashMap<>();

  public final HashMap metricSpecCache = new HashMap<>();

  static {
    // The initializers of commonDimensions and metricSpecs appear above this block, so they run
    // first; registerMetric reads both, and moving the block above them would hit null fields
    // during class loading. This call stores "Aria.launch" -> ("launch", [LaunchType, APLVersion,
    // RenderType, DomainName, RuntimeType, ApplicationId, ExperienceId]), seven names.
    registerMetric("Aria.launch", "launch", new ArrayList<>(Collections.singletonList("LaunchType")));
    // The outer key receives whatever list createAndReportList returns, and registerMetric then
    // appends the common dimensions to that list.
    registerMetric("Aria.ActivityCreatedToDocumentProcessing", "ActivityCreatedToDocumentProcessing", SimClientUtils.createAndReportList("Aria.IntentReceivedToLaunchActivity", "IntentReceivedToLaunchActivity", new ArrayList<>(Arrays.asList("LaunchType", "RenderingExperience")), "Aria.LaunchActivityToActivityCreated", "LaunchActivityToActivityCreated"));
    registerMetric("Aria.renderDocument.Cold", "renderDocument.Cold", SimClientUtils.createAndReportList("Aria.renderDocument", "renderDocument", new ArrayList<>(Arrays.asList("RenderingExperience", "LaunchType", "Orientation", "Initiator")), "Aria.renderDocument.Warm", "renderDocument.Warm"));
    ArrayList launchTypeDimensions = new ArrayList<>(Collections.singletonList("LaunchType"));
    // Two reported keys share the internal name "prepareDocument", so only the key tells Warm from
    // Cold; a lookup by internal name sees one metric.
    registerMetric("Aria.prepareDocument.Warm", "prepareDocument", launchTypeDimensions);
    registerMetric("Aria.prepareDocument.Cold", "prepareDocument", new ArrayList<>(launchTypeDimensions));
    registerMetric("Aria.ImportDocumentTime", "ImportDocumentTime", new ArrayList<>(Collections.singletonList("RenderingExperience")));
    registerMetric("Aria.DSPMConnection", "DSPMConnection", new ArrayList<>(Arrays.asList("RenderingExperience", "LaunchType")));
    registerMetric("Aria.DiskCacheSize", "DiskCacheSize", SimClientUtils.createAndReportList("Aria.DSPMResourceRead", "DSPMResourceRead", new ArrayList<>(Arrays.asList("RenderingExperience", "LaunchType")), "Aria.DSPMGetApplicablePresentations", "DSPMGetApplicablePresentations"));
    registerMetric("APL-Android.APLController.renderDocument", "APL.APLController.renderDocument", new ArrayList<>(Arrays.asList("LaunchType", "IsSuccess", "ComponentRenderingType")));
    registerMetric("APL-Android.Viewhost.renderDocument", "APL.Viewhost.renderDocument", new ArrayList<>(Arrays.asList("LaunchType", "IsSuccess")));
    // An empty list yields a spec whose dimensions are just the six common names.
    registerMetric("APL-Android.libraryInitializationTime", "APL.libraryInitializationTime", new ArrayList<>());
    registerMetric("APL-Android.fluidityIncidentCount", "APL.fluidityIncidentCount", new ArrayList<>(Collections.singletonList("ComponentRenderingType")));
    registerMetric("APL-Android.AVGsRenderedWithoutHA", "APL.AVGsRenderedWithoutHA", SimClientUtils.createAndReportList("APL-Android.tm95UPS", "APL.tm95UPS", new ArrayList<>(Collections.singletonList("ComponentRenderingType")), "APL-Android.AVGsRenderedWithHA", "APL.AVGsRenderedWithHA"));
    registerMetric("APL-Android.fluiditySuccessIndicator", "APL.fluiditySuccessIndicator", new ArrayList<>(Collections.singletonList("ComponentRenderingType")));
    registerMetric("APL-Android.Extensions.register", "APL.Extensions.register", SimClientUtils.createAndReportList("APL-Android.Viewhost.renderDocumentCount", "APL.Viewhost.renderDocumentCount", new ArrayList<>(Arrays.asList("LaunchType", "ComponentRenderingType")), "APL-Android.Extension.disconnectCount", "APL.Extension.disconnectCount"));
    registerMetric("APL-Android.APLLayout.layout", "APL.APLLayout.layout", new ArrayList<>(Collections.singletonList("IsSuccess")));
    registerMetric("APL-Android.APLLayout.viewInflate", "APL.APLLayout.viewInflate", new ArrayList<>());
    registerMetric("APL-Android.renderDocument", "APL.renderDocument", new ArrayList<>(Arrays.asList("LaunchType", "IsSuccess")));
    registerMetric("APL-Android.RootContext.reinflate", "APL.RootContext.reinflate", new ArrayList<>(Collections.singletonList("IsSuccess")));
    registerMetric("APL-Android.Content.create", "APL.Content.create", new ArrayList<>(Arrays.asList("LaunchType", "IsSuccess", "RenderingExperience")));
    registerMetric("APL-Android.RootContext.inflate", "APL.RootContext.inflate", new ArrayList<>(Collections.singletonList("IsSuccess")));
    registerMetric("APL-Android.ImageProcessing", "APL.ImageProcessing", new ArrayList<>(Collections.singletonList("IsSuccess")));
    registerMetric("Aria.SendIndexListData", "SendIndexListData", new ArrayList<>(Collections.singletonList("IsSuccess")));
    registerMetric("Aria.SendTokenListData", "SendTokenListData", new ArrayList<>(Collections.singletonList("IsSuccess")));
    registerMetric("Aria.UpdateIndexListData", "UpdateIndexListData", new ArrayList<>(Collections.singletonList("IsSuccess")));
    // Java evaluates arguments before the call, so the innermost "Aria.ImportDocument" call runs
    // first, then the "Aria.ImportDocumentCacheHit" call, and the outer registerMetric for
    // "Aria.ImportDocumentCacheHitConditional" runs last.
    registerMetric("Aria.ImportDocumentCacheHitConditional", "ImportDocumentCacheHitConditional", SimClientUtils.createAndReportList("Aria.ImportDocumentCacheHit", "ImportDocumentCacheHit", SimClientUtils.createAndReportList("Aria.ImportDocument", "ImportDocument", new ArrayList<>(Collections.singletonList("IsSuccess")), "Aria.ImportDocumentSize", "ImportDocumentSize"), "Aria.ImportDocumentAriaMemoryCacheHit", "ImportDocumentAriaMemoryCacheHit"));
    registerMetric("Aria.RenderDocumentComplete", "RenderDocumentComplete", SimClientUtils.createAndReportList("Aria.RenderDocumentPreparePayload", "RenderDocumentPreparePayload", new ArrayList<>(Collections.singletonList("IsSuccess")), "Aria.IntentReceived", "IntentReceived"));
    registerMetric("Aria.OnRestoreInstance", "OnRestoreInstance", new ArrayList<>());
    registerMetric("Aria.Blocked", "Blocked", SimClientUtils.createAndReportList("Aria.BackStackAdd", "BackStackAdd", new ArrayList<>(Collections.singletonList("IsSuccess")), "Aria.FatalUncaughtException", "FatalUncaughtException"));
    registerMetric("Aria.PostStopInteraction", "PostStopInteraction", new ArrayList<>(Collections.singletonList("InteractionType")));
    registerMetric("Aria.DSPMConnectResponse", "DSPMConnectResponse", new ArrayList<>(Collections.singletonList("IsSuccess")));
    registerMetric("Aria.DSPMGetResponse", "DSPMGetResponse", new ArrayList<>(Collections.singletonList("IsSuccess")));
    registerMetric("Aria.DSPMGetApplicablePresentationsResponse", "DSPMGetApplicablePresentationsResponse", new ArrayList<>(Collections.singletonList("IsSuccess")));
    registerMetric("Aria.HttpSchemeOpenUrlSuccess", "HttpSchemeOpenUrlSuccess", new ArrayList<>(Collections.singletonList("IsSuccess")));
    // A copy of this list goes to "CustomSchemeOpenUrlSuccess", so registerMetric's in-place
    // append leaves the original untouched; the original itself goes into the nested call on the
    // next line.
    ArrayList successDimensions = new ArrayList<>(Collections.singletonList("IsSuccess"));
    registerMetric("Aria.CustomSchemeOpenUrlSuccess", "CustomSchemeOpenUrlSuccess", new ArrayList<>(successDimensions));
    registerMetric("APL-Android.APLLayout.viewCount", "APL.APLLayout.viewCount", SimClientUtils.createAndReportList("Aria.OverlayWindowInstanceTargeted_", "OverlayWindowInstanceTargeted", SimClientUtils.createAndReportList("Aria.DSPMReconnectionRetryExhausted", "DSPMReconnectionRetryExhausted", successDimensions, "Aria.LocalRenderingFailure", "LocalRenderingFailure"), "APL-Android.libraryInitializationFailed", "APL.libraryInitializationFailed"));
    registerMetric("APL-Android.Content.imports", "APL.Content.imports", SimClientUtils.createAndReportList("APL-Android.APLLayout.inflateBeforeFinish.fail", "APL.APLLayout.inflateBeforeFinish", new ArrayList<>(Collections.singletonList("IsSuccess")), "APL-Android.Content.error", "APL.Content.error"));
    // The reported key ends in ".fail" but the internal name "APL.RootContext.doFrame" does not,
    // so keys cannot be rebuilt from names by adding a prefix; the ImageFilter timeout and
    // execution keys below follow the same pattern.
    registerMetric("APL-Android.RootContext.doFrame.fail", "APL.RootContext.doFrame", new ArrayList<>(Collections.singletonList("IsSuccess")));
    // Eight nested createAndReportList calls: the innermost, for
    // "APL-Android.RootContext.dropFrame" with a ComponentRenderingType list, runs first, and the
    // outer registerMetric for "APL-Android.ImageFilter" runs last. Success and failure of one
    // operation get distinct keys and internal names, e.g. "...loadImage.success" maps to
    // "APL.GlideImageLoader.loadImage" and "...loadImage.fail" to
    // "APL.GlideImageLoader.loadImage.fail".
    registerMetric("APL-Android.ImageFilter", "APL.ImageFilter", SimClientUtils.createAndReportList("APL-Android.RiveAnimationViewAdptr.riveAnimationFetch.fail", "APL.RiveAnimationViewAdptr.riveAnimationFetch.fail", SimClientUtils.createAndReportList("APL-Android.GlideImageLoader.loadImage.fail", "APL.GlideImageLoader.loadImage.fail", SimClientUtils.createAndReportList("APL-Android.PackageMemoryCacheSize", "APL.PackageMemoryCacheSize", SimClientUtils.createAndReportList("APL-Android.ImageBitmapCacheMiss", "APL.ImageBitmapCacheMiss", SimClientUtils.createAndReportList("APL-Android.PooledBitmapFactory.bitmap.fail", "APL.PooledBitmapFactory.bitmap.fail", SimClientUtils.createAndReportList("APL-Android.TextMeasure.measureCount", "APL.TextMeasure.measureCount", SimClientUtils.createAndReportList("APL-Android.RootContext.measureCount", "APL.RootContext.measureCount", SimClientUtils.createAndReportList("APL-Android.RootContext.dropFrame", "APL.RootContext.dropFrame", new ArrayList<>(Collections.singletonList("ComponentRenderingType")), "APL-Android.RootContext.componentCount", "APL.RootContext.componentCount"), "APL-Android.TextMeasure.measure", "APL.TextMeasure.measure"), "APL-Android.PooledBitmapFactory.bitmap.success", "APL.PooledBitmapFactory.bitmap"), "APL-Android.ImageBitmapCacheHit", "APL.ImageBitmapCacheHit"), "APL-Android.PackageMemoryCacheHit", "APL.PackageMemoryCacheHit"), "APL-Android.GlideImageLoader.loadImage.success", "APL.GlideImageLoader.loadImage"), "APL-Android.RiveAnimationViewAdptr.riveAnimationFetch.success", "APL.RiveAnimationViewAdptr.riveAnimationFetch"), "APL-Android.AvgSpecComplianceFailure", "APL.AvgSpecComplianceFailure"));
    registerMetric("Aria.ExpiredIntentCount", "ExpiredIntentCount", new ArrayList<>());
    registerMetric("Aria.ExpiryQueueCachingDuration", "ExpiryQueueCachingDuration", new ArrayList<>(Collections.singletonList("IsSuccess")));
    registerMetric("Aria.HttpVideoUsage", "HttpVideoUsage", new ArrayList<>());
    registerMetric("APL-Android.ImageFilter.timeout.fail", "APL.ImageFilter.timeout", new ArrayList<>(Collections.singletonList("IsSuccess")));
    registerMetric("APL-Android.BackExtension.goBack", "APL.BackExtension.goBack", SimClientUtils.createAndReportList("APL-Android.ImageFilter.execution.fail", "APL.ImageFilter.execution", new ArrayList<>(Collections.singletonList("IsSuccess")), "APL-Android.APLAbsoluteLayout.incorrectlyClippedComponents", "APL.APLAbsoluteLayout.incorrectlyClippedComponents"));
    // The internal name "APL.BackExtension.goBack.fail" has no entry in AplMetricsRouter's name
    // table, so getMetricByName there returns the primary client for it.
    registerMetric("APL-Android.BackExtension.goBack.fail", "APL.BackExtension.goBack.fail", new ArrayList<>());
    registerMetric("Aria.MetricsExtV2RegistrationRequestCount", "MetricsExtV2RegistrationRequestCount", SimClientUtils.createAndReportList("MissingMetricName", "MissingMetricName", new ArrayList<>(Collections.singletonList("MetricId")), "Aria.RootConfigFailureCount", "RootConfigFailureCount"));
  }

  /**
   * Appends commonDimensions to the caller's list in place and stores that same list object in the
   * pair, so the caller's list and the stored spec stay one object. A null list throws
   * NullPointerException at addAll, and reusing a key replaces the earlier pair because
   * HashMap.put overwrites.
   */
  public static void registerMetric(String key, String name, ArrayList dimensions) {
    dimensions.addAll(commonDimensions);
    Pair pair = new Pair<>(name, dimensions);
    metricSpecs.put(key, pair);
  }
}
