/*
 * Supplies one binding of a hand-wired object graph per instance. It holds a module, six
 * dependency providers and a kind, and the kind selects which module method get() calls. Each
 * get() resolves the six providers left to right, casts each value to the type the chosen method
 * expects, calls the method and rejects a null result through NullChecks. get() keeps nothing, so
 * every call asks the module again; a single shared instance requires wrapping this in
 * LazyProviders.of.
 */
package composite;

import android.content.Context;
import android.net.Uri;

import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.aria.DomainMetricsBroadcaster;
import com.amazon.aria.content.JsonContentDataRetriever;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.conversationalstate.SimController;
import com.amazon.aria.dagger.module.AplModule;
import com.amazon.aria.dagger.module.AriaDirectiveModule;
import com.amazon.aria.dagger.module.AriaModule;
import com.amazon.aria.dagger.module.AriaModule2;
import com.amazon.aria.dagger.module.MetricsModule;
import com.amazon.aria.dagger.module.ViewhostModule;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.MetricsContext;
import com.amazon.aria.metric.ScreenOrientationProvider;
import com.amazon.aria.document.DocumentHolder;
import com.amazon.aria.document.UnifiedDocumentRenderer;
import com.amazon.aria.network.ImportTracker;
import com.amazon.aria.metric.minerva.AplMetricsRouter;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.ContextClientWrapper;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;

import app.latency.LatencyRecorder;

import metrics.MetricsManager;

import inject.NullChecks;
import inject.Provider2;

/**
 * Application-graph bindings built from six dependencies, read in the module method's argument
 * order: kind 3 the caching package loader (ViewhostModule), 4 the context display manager
 * (AriaModule2), any other kind the metrics publisher (MetricsModule); in the activity graph 2 the
 * caching package loader (AplModule), 5 the metrics service (AriaModule), 6 the execute-commands
 * handler and 7 the local-document handler (AriaDirectiveModule).
 */
public final class CompositeProvider implements Provider2 {
  /**
   * Typed as Object because kind decides its class; a module of the wrong class for the kind fails
   * with ClassCastException when get() runs, not at construction.
   */
  public final Object module;

  /**
   * first through sixth feed the module method's parameters in order; every case calls get() on
   * all six, so none may be null for any kind.
   */
  public final Provider2 first;

  public final Provider2 second;

  public final Provider2 third;

  public final Provider2 fourth;

  public final Provider2 fifth;

  public final Provider2 sixth;

  /**
   * Read only in get(); any value not matched by a case falls to the default branch.
   */
  public final int kind;

  public CompositeProvider(Object module, Provider2 first, Provider2 second, Provider2 third,
      Provider2 fourth, Provider2 fifth, Provider2 sixth, int kind) {
    this.module = module;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
    this.kind = kind;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 2:
        // The casts are unchecked: a provider wired to the wrong slot fails with
        // ClassCastException before the module method is entered, and the IContentRetriever type
        // arguments are erased, so only the raw interface is checked.
        return NullChecks.checkNotNull(((AplModule) module).provideCachingPackageLoader(
            (Context) first.get(), (IPackageCache) second.get(),
            (IContentRetriever<Uri, byte[]>) third.get(), (AbstractAriaMetrics) fourth.get(),
            (PackagePathResolver) fifth.get(), (EndpointStateProvider) sixth.get()));
      // This and the default branch take the same dependencies except the fifth: MetricsManager
      // here, AplMetricsRouter there, so swapping the kinds breaks the cast.
      case 5:
        return NullChecks.checkNotNull(((AriaModule) module).provideMetricService(
            (MetricsContext) first.get(), (LatencyRecorder) second.get(),
            (SharedPrefsWrapper) third.get(), (AriaConfiguration) fourth.get(),
            (MetricsManager) fifth.get(), (ScreenOrientationProvider) sixth.get()));
      case 6:
        return NullChecks.checkNotNull(((AriaDirectiveModule) module).provideDirectiveWithServices(
            (SimController) first.get(), (TimeoutController) second.get(),
            (IntentSequencer) third.get(), (DomainMetricsBroadcaster) fourth.get(),
            (AriaConfiguration) fifth.get(), (AbstractAriaMetrics) sixth.get()));
      case 7:
        return NullChecks.checkNotNull(((AriaDirectiveModule) module).provideLocalDocumentDirective(
            (IntentSequencer) first.get(), (JsonContentDataRetriever) second.get(),
            (ImportTracker) third.get(), (DocumentHolder) fourth.get(),
            (UnifiedDocumentRenderer) fifth.get(), (LatencyRecorder) sixth.get()));
      case 3:
        // Same method name and argument types as kind 2, but called on a ViewhostModule rather
        // than an AplModule, so one set of six providers fits either module.
        return NullChecks.checkNotNull(((ViewhostModule) module).provideCachingPackageLoader(
            (Context) first.get(), (IPackageCache) second.get(),
            (IContentRetriever<Uri, byte[]>) third.get(), (AbstractAriaMetrics) fourth.get(),
            (PackagePathResolver) fifth.get(), (EndpointStateProvider) sixth.get()));
      case 4:
        return NullChecks.checkNotNull(((AriaModule2) module).provideContextDisplayManager(
            (Context) first.get(), (ContextClientWrapper) second.get(),
            (EmbeddedWindowDisplayHandler) third.get(), (DomainMetricsBroadcaster) fourth.get(),
            (LatencyRecorder) fifth.get(), (AriaConfiguration) sixth.get()));
      // Catches every unlisted kind, for example 1 or 8 as well as 0, so an unknown kind is not
      // rejected directly; it surfaces as a ClassCastException unless the module happens to be a
      // MetricsModule.
      default:
        return NullChecks.checkNotNull(((MetricsModule) module).provideMetricsService(
            (MetricsContext) first.get(), (LatencyRecorder) second.get(),
            (SharedPrefsWrapper) third.get(), (AriaConfiguration) fourth.get(),
            (AplMetricsRouter) fifth.get(), (ScreenOrientationProvider) sixth.get()));
    }
  }
}
