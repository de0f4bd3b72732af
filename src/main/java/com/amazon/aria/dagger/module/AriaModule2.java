/*
 * Supplies Dagger bindings for the application's shared services: each @Provides method builds one
 * object from the arguments handed to it, and many parameters here are the results of sibling
 * methods. One chain runs from the shared executor into DeferredWorkQueue, then into
 * AriaConfiguration, which feeds the package cache, URL dispatcher, display manager and
 * partial-screen manager. The module's only state is a weak reference to the application, used as
 * the Context, and the options object it was built with. No method caches a result, so whether a
 * binding is shared depends on how the component calls these methods.
 */
package com.amazon.aria.dagger.module;

import amazon.speech.simclient.display.AlexaDisplayClient;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.alexa.transcriptionextension.TranscriptionExtension;
import com.amazon.alexaext.ExtensionExecutor;
import com.amazon.alexaext.metricsextensionv2.DestinationFactory;
import com.amazon.alexaext.metricsextensionv2.MetricsExtensionV2;
import com.amazon.android.hardware.input.AmazonInputManager;
import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.APLExtensionExecutor;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.providers.ILocalTimeOffsetProvider;
import com.amazon.apl.android.providers.impl.BroadcastLocalTimeOffsetProvider;
import com.amazon.apl.android.thread.Threading;
import com.amazon.apl.handler.DeeplinkRequestHandler;
import com.amazon.apl.handler.IRequestHandlerMetrics;
import com.amazon.apl.handler.LinkTypeRequestHandler;
import com.amazon.apl.metricsextensionV2.Destination.AplDestinationFactory;
import com.amazon.apl.metricsextensionV2.Destination.AplMetricsExtensionV2;
import com.amazon.apl.overlay.wrapper.OverlayScreenSettingsWrapper;
import com.amazon.apl.packagemanager.PackageManagerClientWrapper;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.aria.AriaApplication;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.DomainMetricsBroadcaster;
import com.amazon.aria.PartialScreenManager;
import com.amazon.aria.PresenterStack;
import com.amazon.aria.conversationalstate.ClientHandleFactory;
import com.amazon.aria.conversationalstate.SequencerState;
import com.amazon.aria.conversationalstate.WindowStatusListener;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.device.DeviceProperties;
import com.amazon.aria.directive.PackageManagerHolder;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.upf.UpfMetricsEmissionHandler;
import com.amazon.aria.network.CommonPackageCache;
import com.amazon.aria.openurl.ActivityUrlHandler;
import com.amazon.aria.openurl.OpenUrlMetrics;
import com.amazon.aria.packagemanager.DspmMetricsReporter;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.settings.AriaOptions;
import com.amazon.aria.utils.ContextClientWrapper;
import com.amazon.aria.utils.ContextDisplayManager;
import com.amazon.aria.utils.DeferredWorkQueue;
import com.amazon.aria.utils.DirectiveClientWrapper;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;
import com.amazon.aria.utils.EventClientWrapper;
import com.amazon.aria.utils.OpenUrlDispatcher;
import com.amazon.userperceivedfatals.client.InternalServiceClient;

import dagger.Lazy;
import dagger.Provides;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import javax.inject.Named;

import app.latency.LatencyRecorder;

import lombok.NonNull;

public final class AriaModule2 {
  /**
   * Held weakly so the module does not keep the application alive; provideContext returns whatever
   * the reference holds at call time, which is null once the referent has been cleared.
   */
  public final WeakReference<AriaApplication> applicationRef;

  /**
   * Returned unchanged by provideSettingsStore, so every request for AriaOptions gets this one
   * instance passed in at construction.
   */
  public final AriaOptions ariaSettings;

  public AriaModule2(AriaApplication application, AriaOptions ariaSettings) {
    applicationRef = new WeakReference<>(application);
    this.ariaSettings = ariaSettings;
  }

  @Provides
  public ContextClientWrapper provideContextClientWrapper(
      @NonNull ClientHandleFactory simClient,
      @NonNull AriaConfiguration ariaConfiguration) {
    return new ContextClientWrapper(simClient, ariaConfiguration);
  }

  /**
   * Supplies the application object itself as the Context that most other bindings here take.
   */
  @Provides
  public Context provideContext() {
    return applicationRef.get();
  }

  @Provides
  public AriaOptions provideSettingsStore() {
    return ariaSettings;
  }

  /**
   * The ExecutorService parameter is the type provideExecutorService supplies, and
   * providePackageCache re-exposes the built object as IPackageCache.
   */
  @Provides
  public CommonPackageCache provideNetworkClient(
      AriaConfiguration ariaConfiguration,
      AbstractAriaMetrics metricsPublisher,
      ExecutorService executorService,
      Context context) {
    return new CommonPackageCache(ariaConfiguration, metricsPublisher, executorService, context);
  }

  /**
   * Binds the interface to the concrete cache by returning the argument itself, so IPackageCache
   * and CommonPackageCache requests can share one object if the component shares it.
   */
  @Provides
  public IPackageCache providePackageCache(CommonPackageCache commonPackageCache) {
    return commonPackageCache;
  }

  /**
   * Uses the PackageManagerClientWrapper from providePackageManagerClient, which also serves the
   * deeplink handler and PackageManagerHolder.
   */
  @Provides
  public LinkTypeRequestHandler provideLinkTypeRequestHandler(
      Context context, @NonNull PackageManagerClientWrapper packageManagerClientWrapper) {
    return new LinkTypeRequestHandler(context, packageManagerClientWrapper);
  }

  @Provides
  public TranscriptionExtension provideTranscriptionExtension() {
    return new TranscriptionExtension();
  }

  /**
   * Its IRequestHandlerMetrics comes from provideRequestHandlerMetrics, so building it pulls the
   * metrics publisher in first.
   */
  @Provides
  public PackageManagerClientWrapper providePackageManagerClient(
      Context context, IRequestHandlerMetrics iRequestHandlerMetrics) {
    return new PackageManagerClientWrapper(context, iRequestHandlerMetrics);
  }

  @Provides
  public PackageManagerHolder provideDirectiveHandler(
      @NonNull PackageManagerClientWrapper packageManagerClientWrapper) {
    return new PackageManagerHolder(packageManagerClientWrapper);
  }

  @Provides
  public DeeplinkRequestHandler provideDeeplinkHandler(
      Context context, @NonNull PackageManagerClientWrapper packageManagerClientWrapper) {
    return new DeeplinkRequestHandler(context, packageManagerClientWrapper);
  }

  /**
   * Returns the library's static thread pool rather than creating one, so DeferredWorkQueue,
   * CommonPackageCache and any other consumer queue work on the same pool, and nothing in this
   * module shuts it down.
   */
  @Provides
  public ExecutorService provideExecutorService() {
    return Threading.THREAD_POOL_EXECUTOR;
  }

  @Provides
  public InternalServiceClient provideInternalServiceClient(Context context) {
    return new InternalServiceClient(context);
  }

  /**
   * Takes the service client as a Lazy, so the client is resolved only when the handler calls get
   * on it, not when the handler is built.
   */
  @Provides
  public UpfMetricsEmissionHandler provideUpfMetricsReporter(
      @NonNull Lazy<InternalServiceClient> internalServiceClient,
      Context context,
      @NonNull SharedPrefsWrapper sharedPrefsWrapper) {
    return new UpfMetricsEmissionHandler(internalServiceClient, context, sharedPrefsWrapper);
  }

  /**
   * Depends on DeferredWorkQueue, which in turn takes the executor, so resolving AriaConfiguration
   * resolves the shared thread pool first.
   */
  @Provides
  public AriaConfiguration provideAriaConfiguration(
      Context context, SharedPrefsWrapper sharedPrefsWrapper,
      DeferredWorkQueue deferredWorkQueue) {
    return new AriaConfiguration(context, sharedPrefsWrapper, deferredWorkQueue);
  }

  @Provides
  public DeferredWorkQueue provideTaskRunner(ExecutorService executorService) {
    return new DeferredWorkQueue(executorService);
  }

  @Provides
  public SequencerState provideStateTracker() {
    return new SequencerState();
  }

  @Provides
  public PresenterStack provideCommandProcessor() {
    return new PresenterStack();
  }

  @Provides
  public DirectiveClientWrapper provideSimClientUtils(
      @NonNull ClientHandleFactory simClient) {
    return new DirectiveClientWrapper(simClient);
  }

  @Provides
  public DestinationFactory provideDestinationFactory(
      Context context) {
    return new AplDestinationFactory(context);
  }

  /**
   * Assembled from the two sibling bindings: a destination factory tied to the Context and a new
   * extension executor from provideExtensionExecutor.
   */
  @Provides
  public MetricsExtensionV2 provideMetricsExtension(
      @NonNull DestinationFactory destinationFactory,
      @NonNull ExtensionExecutor extensionExecutor) {
    return new AplMetricsExtensionV2(destinationFactory, extensionExecutor);
  }

  @Provides
  public ExtensionExecutor provideExtensionExecutor() {
    return new APLExtensionExecutor();
  }

  /**
   * Combines six bindings, two of them from this module: ContextClientWrapper from
   * provideContextClientWrapper and EmbeddedWindowDisplayHandler from
   * provideEmbeddedWindowDisplayHandler.
   */
  @Provides
  public ContextDisplayManager provideContextDisplayManager(
      Context context,
      @NonNull ContextClientWrapper contextClientWrapper,
      @NonNull EmbeddedWindowDisplayHandler embeddedWindowDisplayHandler,
      @NonNull DomainMetricsBroadcaster domainMetricsBroadcastSender,
      @NonNull LatencyRecorder latencyMetricsService,
      @NonNull AriaConfiguration ariaConfiguration) {
    return new ContextDisplayManager(context, contextClientWrapper, embeddedWindowDisplayHandler,
        domainMetricsBroadcastSender, latencyMetricsService, ariaConfiguration);
  }

  /**
   * Binds EventClientWrapper over the same ClientHandleFactory used by the context and directive
   * wrappers.
   */
  @Provides
  public EventClientWrapper provideLatencyMetricsService(@NonNull
                                                         ClientHandleFactory simClient) {
    return new EventClientWrapper(simClient);
  }

  /**
   * NetworkProvider's default case calls this with its four providers in exactly this parameter
   * order.
   */
  @Provides
  public OpenUrlDispatcher provideOpenUrlDispatcher(
      @NonNull AriaConfiguration ariaConfiguration,
      @NonNull Context context,
      @NonNull OpenUrlMetrics openUrlHandlerMetrics,
      @NonNull ActivityUrlHandler openUrlHttpSchemeHandler) {
    return new OpenUrlDispatcher(ariaConfiguration, context, openUrlHandlerMetrics, openUrlHttpSchemeHandler);
  }

  @Provides
  public ILocalTimeOffsetProvider provideLocalTimeOffsetProvider(Context context) {
    return new BroadcastLocalTimeOffsetProvider(context);
  }

  /**
   * The key-registration flag arrives as a Lazy, so the named Boolean is resolved only if
   * PartialScreenManager asks for it.
   */
  @Provides
  public PartialScreenManager provideOverlayScreenController(
      Context context,
      @NonNull PresenterStack commandProcessor,
      @NonNull OverlayScreenSettingsWrapper settingsWrapper,
      @NonNull AriaConfiguration ariaConfiguration,
      @Named("isDeviceSupportKeyRegistration") Lazy<Boolean> isDeviceSupportKeyRegistration) {
    // The input manager is only obtained when the device check fails and the system feature is present.
    AmazonInputManager inputManager = null;
    if (!DeviceProperties.isTvDevice(context)) {
      PackageManager pm = context.getPackageManager();
      if (pm.hasSystemFeature("com.fireos.sdk.amazon_input_manager")) {
        // The input manager is taken from the global component instead of being injected.
        // AriaGlobals.INSTANCE.component must be set and be an ApplicationComponent before this runs,
        // otherwise this line throws.
        inputManager = (AmazonInputManager) ((ApplicationComponent) AriaGlobals.INSTANCE.component).amazonInputManagerProvider.get();
      }
    }
    return new PartialScreenManager(
        context,
        commandProcessor,
        settingsWrapper,
        ariaConfiguration,
        isDeviceSupportKeyRegistration,
        inputManager);
  }

  /**
   * The display client is passed as a Lazy, so it is not created when the handler is built.
   */
  @Provides
  public EmbeddedWindowDisplayHandler provideEmbeddedWindowDisplayHandler(
      Lazy<AlexaDisplayClient> alexaDisplayClient, WindowStatusListener windowStatusListener) {
    return new EmbeddedWindowDisplayHandler(alexaDisplayClient, windowStatusListener);
  }

  /**
   * Each call creates a separate document manager; the constructor argument is fixed here and not
   * read from configuration.
   */
  @Provides
  public DocumentManager<String, PreparedDocument> provideDocumentManager() {
    return new DocumentManager<>(1024);
  }

  /**
   * Adapts the metrics publisher to the request-handler metrics interface that
   * PackageManagerClientWrapper takes.
   */
  @Provides
  public IRequestHandlerMetrics provideRequestHandlerMetrics(
      @NonNull AbstractAriaMetrics metricsPublisher) {
    return new DspmMetricsReporter(metricsPublisher);
  }
}
