/*
 * Builds a graph of Provider2 objects in its constructor from seven modules plus a parent
 * RenderingComponent, then hands out rendering objects such as the document viewhost, directive
 * router, timeout controller and document renderer through getters. Application-level inputs come
 * from ComponentProvider, MiscProvider and UtilityProvider instances that read the parent
 * component; the rest are module factories wrapped with LazyProviders.provider. Factories take
 * earlier providers as arguments, so construction follows dependency order, and
 * documentControllerProvider in particular is shared by several later factories. Getters only call
 * get() on a stored provider and cast the result.
 */
package com.amazon.aria.dagger.component;

import android.content.Context;

import sampling.AriaCallbackHandler;

import androidx.lifecycle.LifecycleOwner;

import com.amazon.apl.android.DocumentSession;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.apl.cachepolicies.LifecycleObserverCachePolicy;
import com.amazon.aria.DismissListener;
import com.amazon.aria.DocumentControllerRouter;
import com.amazon.aria.controller.ScreenLockController;
import com.amazon.aria.conversationalstate.DisplayClientController;
import com.amazon.aria.conversationalstate.SimController;
import com.amazon.aria.conversationalstate.TtsPlayerClientWrapper;
import com.amazon.aria.directive.CancelDirectiveHandler;
import com.amazon.aria.directive.ContextDirectiveHandler;
import com.amazon.aria.directive.ExecuteCommandsDirectiveHandler;
import com.amazon.aria.directive.InterruptMediaHandler;
import com.amazon.aria.directive.LocalRenderDirectiveHandler;
import com.amazon.aria.directive.SessionDirectiveHandler;
import com.amazon.aria.directive.TokenDirectiveHandler;
import com.amazon.aria.document.DocumentHolder;
import com.amazon.aria.interaction.InteractionHolder;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.minerva.MetricsServiceTelemetryProvider;
import com.amazon.apl.extension.back.BackStack;

import com.amazon.apl.viewhost.Viewhost;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.dagger.module.AplModule;
import com.amazon.aria.dagger.module.AppProvidesModule;
import com.amazon.aria.dagger.module.BackStackAndAppDelegateFactory;
import com.amazon.aria.dagger.module.ContentNetworkModule;
import com.amazon.aria.dagger.module.ContentRetrieverProvider;
import com.amazon.aria.dagger.module.NetworkProviderFactory;
import com.amazon.aria.dagger.module.AriaModule;
import com.amazon.aria.dagger.module.AriaModuleFactory;
import com.amazon.aria.dagger.module.AriaDirectiveModule;
import com.amazon.aria.dagger.module.AriaDirectiveModuleFactory;
import com.amazon.aria.dagger.module.ControllerModule;
import com.amazon.aria.dagger.module.MediaPlayerModule;
import com.amazon.aria.dagger.module.PlayerFactoryProvider;
import com.amazon.aria.dagger.module.SessionAndRegistryFactory;
import com.amazon.aria.dagger.module.TtsPlayerModule;
import com.amazon.aria.dagger.module.ContextAndHostFactory;
import com.amazon.aria.dagger.module.TtsClientFactory;
import com.amazon.aria.dagger.module.LifecycleObservableFactory;
import com.amazon.aria.directive.RenderDocumentHandler;
import com.amazon.aria.document.UnifiedDocumentRenderer;
import com.amazon.aria.recovery.RecoveryContext;

import app.config.ConfigTask;


import bridge.ModuleOnlyProvider;

import composite.CompositeProvider;

import grouped.FourDependencyProvider;

import indexed.FiveDependencyProvider;

import inject.LazyProviders;
import inject.Provider2;



import runtime.ServiceHolder;

import switching.ProviderSwitch;

/**
 * Dagger component to provide instances of classes that can interact with ViewHost
 */
public final class DaggerRenderingComponent implements DocumentViewhostProvider {

  public final AplModule appModule;

  /**
   * This is the parent that every ComponentProvider, MiscProvider and UtilityProvider built here
   * reads; those providers cast it to ApplicationComponent, so it must be one.
   */
  public final RenderingComponent appComponent;

  public final AppProvidesModule coreModule;

  /**
   * Assigned first because many factories below, including AriaModuleFactory, ServiceHolder and
   * ContentRetrieverProvider, take it as an input.
   */
  public final Provider2<Context> contextProvider;

  public final UtilityProvider csmStoreProvider;

  public final Provider2 viewhostConfigProvider;

  public final Provider2<DisplayClientController> documentManagerProvider;

  public final Provider2 settingsProvider;

  public final UtilityProvider metricReporterProvider;

  public final ComponentProvider presentationProvider;

  public final MiscProvider preferenceProvider;

  public final ComponentProvider settingsStoreProvider;

  public final Provider2 recoveryStoreProvider;

  /**
   * This is a shared input for the directive router, resource, execute-commands,
   * preference-editor, request, report and media-player providers.
   */
  public final Provider2<AbstractAriaMetrics> documentControllerProvider;

  public final Provider2<SimController> directiveRouterProvider;

  public final MiscProvider csmSessionProvider;

  public final Provider2 discoveryProvider;

  public final Provider2 resourceProvider;

  public final Provider2<DocumentHolder> extensionProvider;

  public final MiscProvider documentManagerFactory;

  public final UtilityProvider utilsProvider;

  public final Provider2<DismissListener> sharedPreferencesProvider;

  public final Provider2<ScreenLockController> fileProvider;

  public final Provider2 controllerProvider;

  public final Provider2 documentProvider;

  public final Provider2 directiveProvider;

  public final Provider2<LocalRenderDirectiveHandler> recoveryProvider;

  public final Provider2<ExecuteCommandsDirectiveHandler> viewhostProvider;

  public final Provider2<CancelDirectiveHandler> metricsProvider;

  public final Provider2<SessionDirectiveHandler> clientProvider0;

  public final Provider2<TokenDirectiveHandler> clientProvider1;

  public final Provider2<ContextDirectiveHandler> clientProvider2;

  public final Provider2<LifecycleOwner> deviceProvider;

  public final Provider2<InterruptMediaHandler> deviceInfoProvider;

  public final Provider2 preferenceEditorProvider;

  public final Provider2 scheduleProvider;

  public final ComponentProvider pathProvider;

  public final MiscProvider packagePathProvider;

  public final Provider2 contentRetrieverProvider;

  public final Provider2 cacheFactoryProvider;

  public final Provider2 resolverProvider;

  public final UtilityProvider packageCacheProvider;

  public final Provider2 requestProvider;

  public final Provider2 timerProvider;

  public final Provider2<BackStack> clockProvider;

  public final Provider2<MetricsServiceTelemetryProvider> reportProvider;

  public final Provider2 clientConfigProvider;

  public final Provider2<TtsPlayerClientWrapper> authProvider;

  public final Provider2 accountProvider;

  public final Provider2 recoveryManagerProvider;

  public final Provider2<AbstractMediaPlayerProvider> mediaPlayerProvider;

  public final Provider2<DocumentSession> eventProvider;

  public final Provider2 configProvider;

  public final Provider2 storageProvider;

  public final Provider2<LifecycleObserverCachePolicy.LifecycleObservable> loggerProvider;

  public final Provider2 documentViewhostProvider;

  public final Provider2<DocumentControllerRouter> telemetryProvider;

  public final Provider2 bundleProvider;

  public final Provider2 cacheProvider;

  public final Provider2<InteractionHolder> fallbackProvider;

  /**
   * Each provider is created after every provider it receives; a blank final field cannot be read
   * by simple name before it is assigned, so moving an assignment below its first use fails to
   * compile. Each local provider, such as miscProvider or provider1, feeds exactly one factory
   * that follows it.
   */
  public DaggerRenderingComponent(
      AppProvidesModule coreModule,
      AriaDirectiveModule viewhostModule,
      AplModule applicationModule,
      MediaPlayerModule metricsModule,
      AriaModule deviceModule,
      ContentNetworkModule documentModule,
      TtsPlayerModule configModule,
      RenderingComponent appComponent) {
    this.appModule = applicationModule;
    this.appComponent = appComponent;
    this.coreModule = coreModule;
    this.contextProvider = LazyProviders.provider(
        new ContextAndHostFactory(coreModule, 0));

    // Not wrapped in LazyProviders.provider, so each get() reads the parent's clientHandleProvider
    // again through UtilityProvider case 2.
    this.csmStoreProvider = new UtilityProvider(
        appComponent, 2);

    // MiscProvider id 2 reads presentationClientProvider; it feeds only the ConfigTask that builds
    // viewhostConfigProvider.
    MiscProvider miscProvider = new MiscProvider(
        appComponent, 2);

    this.viewhostConfigProvider = LazyProviders.provider(
        new ConfigTask(24, deviceModule, miscProvider));
    MiscProvider miscProvider1 = new MiscProvider(
        appComponent, 0);

    this.documentManagerProvider = LazyProviders.provider(
        new ConfigTask(23, deviceModule, miscProvider1));
    this.settingsProvider = LazyProviders.provider(
        new ModuleOnlyProvider(deviceModule, 10));
    // These four inputs are the metrics context, the LatencyRecorder from
    // presentationWrapperProvider, the SharedPrefsWrapper and the AriaConfiguration. They are the
    // parent-component inputs to the documentControllerProvider composite below.
    this.metricReporterProvider = new UtilityProvider(
        appComponent, 3);

    this.presentationProvider = new ComponentProvider(
        appComponent, 4);

    this.preferenceProvider = new MiscProvider(
        appComponent, 6);

    this.settingsStoreProvider = new ComponentProvider(
        appComponent, 1);

    this.recoveryStoreProvider = LazyProviders.provider(
        new AriaModuleFactory(deviceModule, contextProvider, 1));

    // provider1 and recoveryStoreProvider both come from AriaModuleFactory over contextProvider
    // and differ only in their trailing id.
    Provider2 provider1 =
        LazyProviders.provider(new AriaModuleFactory(deviceModule, contextProvider, 3));
    // Built before directiveRouterProvider and resourceProvider, which both take it as an input.
    this.documentControllerProvider = LazyProviders.provider(
        new CompositeProvider(
            deviceModule,
            metricReporterProvider,
            presentationProvider,
            preferenceProvider,
            settingsStoreProvider,
            recoveryStoreProvider,
            provider1,
            5));

    // ComponentProvider id 7 falls to its default branch and yields the TsbEmitter.
    ComponentProvider componentProvider1 = new ComponentProvider(
        appComponent, 7);

    // ControllerModule combines three parent-component inputs (csmStoreProvider,
    // componentProvider1, preferenceProvider) with four module-built providers.
    this.directiveRouterProvider = LazyProviders.provider(
        new ControllerModule(
            deviceModule,
            csmStoreProvider,
            viewhostConfigProvider,
            documentManagerProvider,
            settingsProvider,
            documentControllerProvider,
            componentProvider1,
            preferenceProvider));

    // MiscProvider id 3 yields the IntentSequencer from getCsmSession. directiveProvider,
    // recoveryProvider, viewhostProvider and the three AriaDirectiveModuleFactory providers all
    // take it.
    this.csmSessionProvider = new MiscProvider(
        appComponent, 3);

    this.discoveryProvider = LazyProviders.provider(
        new ModuleOnlyProvider(documentModule, 18));
    // Depends on documentControllerProvider and in turn feeds directiveProvider, recoveryProvider
    // and both NetworkProviderFactory instances.
    this.resourceProvider = LazyProviders.provider(
        new ConfigTask(22, documentModule, documentControllerProvider));

    this.extensionProvider = LazyProviders.provider(
        new ModuleOnlyProvider(viewhostModule, 19));

    // documentManagerFactory (MiscProvider 1, DocumentManager) and utilsProvider (UtilityProvider
    // 0, ContextClientWrapper) feed documentProvider; provider9 also reads documentManagerFactory.
    this.documentManagerFactory = new MiscProvider(
        appComponent, 1);

    this.utilsProvider = new UtilityProvider(
        appComponent, 0);

    this.sharedPreferencesProvider = LazyProviders.provider(
        new BackStackAndAppDelegateFactory(coreModule, 1));
    this.fileProvider = LazyProviders.provider(
        new AriaModuleFactory(deviceModule, contextProvider, 2));
    UtilityProvider utilityProvider1 = new UtilityProvider(
        appComponent, 5);

    // Must exist before documentProvider and viewhostProvider, which take it; getController casts
    // its value to TimeoutController.
    this.controllerProvider = LazyProviders.provider(
        new FiveDependencyProvider(
            deviceModule,
            sharedPreferencesProvider,
            fileProvider,
            utilityProvider1,
            contextProvider,
            settingsStoreProvider,
            3));

    // getDocumentController casts this provider's value to UnifiedDocumentRenderer;
    // directiveProvider and recoveryProvider take it as input.
    this.documentProvider = LazyProviders.provider(
        new FourDependencyProvider(
            viewhostModule,
            documentManagerFactory,
            settingsStoreProvider,
            utilsProvider,
            controllerProvider,
            2));

    // Takes directiveRouterProvider plus the same six inputs that recoveryProvider receives;
    // getDirectiveRouter casts its value to RenderDocumentHandler.
    this.directiveProvider = LazyProviders.provider(
        new ControllerModule(
            viewhostModule,
            directiveRouterProvider,
            csmSessionProvider,
            discoveryProvider,
            resourceProvider,
            extensionProvider,
            documentProvider,
            presentationProvider));

    this.recoveryProvider = LazyProviders.provider(
        new CompositeProvider(
            viewhostModule,
            csmSessionProvider,
            discoveryProvider,
            resourceProvider,
            extensionProvider,
            documentProvider,
            presentationProvider,
            7));
    // ComponentProvider id 2 yields the DomainMetricsBroadcaster from domainProvider.
    ComponentProvider componentProvider3 = new ComponentProvider(
        appComponent, 2);

    this.viewhostProvider = LazyProviders.provider(
        new CompositeProvider(
            viewhostModule,
            directiveRouterProvider,
            controllerProvider,
            csmSessionProvider,
            componentProvider3,
            settingsStoreProvider,
            documentControllerProvider,
            6));

    this.metricsProvider = LazyProviders.provider(
        new AriaCallbackHandler(viewhostModule, 16));

    // The three AriaDirectiveModuleFactory providers share viewhostModule and csmSessionProvider
    // and differ only in the last argument, 0, 1 or 2, with fields typed as session, token and
    // context directive handlers.
    this.clientProvider0 = LazyProviders.provider(
        new AriaDirectiveModuleFactory(viewhostModule, csmSessionProvider, 0));

    this.clientProvider1 = LazyProviders.provider(
        new AriaDirectiveModuleFactory(viewhostModule, csmSessionProvider, 1));

    this.clientProvider2 = LazyProviders.provider(
        new AriaDirectiveModuleFactory(viewhostModule, csmSessionProvider, 2));
    // Typed as LifecycleOwner and feeds deviceInfoProvider, accountProvider and
    // mediaPlayerProvider, so it is built before them.
    this.deviceProvider = LazyProviders.provider(
        new SessionAndRegistryFactory(coreModule, 2));
    this.deviceInfoProvider = LazyProviders.provider(
        new ConfigTask(25, viewhostModule, deviceProvider));

    this.preferenceEditorProvider = LazyProviders.provider(
        new ServiceHolder(applicationModule, contextProvider, documentControllerProvider, settingsStoreProvider, 2));

    this.scheduleProvider = LazyProviders.provider(
        new BackStackAndAppDelegateFactory(coreModule, 2));

    this.pathProvider = new ComponentProvider(
        appComponent, 5);

    // contentNetworkProvider and cacheFactoryProvider share pathProvider (the
    // NetworkRequestFactory from ComponentProvider 5) and resourceProvider, and differ only in the
    // final id.
    Provider2 contentNetworkProvider =
        LazyProviders.provider(new NetworkProviderFactory(documentModule, pathProvider, resourceProvider, 0));

    this.packagePathProvider = new MiscProvider(
        appComponent, 4);
    // contentRetrieverProvider, resolverProvider and packageResourceProvider all use
    // ContentRetrieverProvider with packagePathProvider (MiscProvider 4,
    // DefaultSequentialExecutor). The first reads contentNetworkProvider, and the other two read
    // cacheFactoryProvider.
    this.contentRetrieverProvider = LazyProviders.provider(
        new ContentRetrieverProvider(applicationModule, contextProvider, contentNetworkProvider, packagePathProvider, 0));
    this.cacheFactoryProvider = LazyProviders.provider(
        new NetworkProviderFactory(documentModule, pathProvider, resourceProvider, 1));
    this.resolverProvider = LazyProviders.provider(
        new ContentRetrieverProvider(applicationModule, contextProvider, cacheFactoryProvider, packagePathProvider, 1));
    this.packageCacheProvider = new UtilityProvider(
        appComponent, 4);
    Provider2 packageResourceProvider =
        LazyProviders.provider(new ContentRetrieverProvider(applicationModule, contextProvider, cacheFactoryProvider, packagePathProvider, 2));

    MiscProvider miscProvider5 = new MiscProvider(
        appComponent, 5);

    UtilityProvider utilityProvider2 = new UtilityProvider(
        appComponent, 1);
    // Combines the parent-component inputs packageCacheProvider (IPackageCache), miscProvider5
    // (PackagePathResolver) and utilityProvider2 (EndpointStateProvider) with context, package
    // resources and documentControllerProvider.
    this.requestProvider = LazyProviders.provider(
        new CompositeProvider(
            applicationModule,
            contextProvider,
            packageCacheProvider,
            packageResourceProvider,
            documentControllerProvider,
            miscProvider5,
            utilityProvider2,
            2));
    // timerProvider is built from provider7 rather than contextProvider, chaining two
    // AriaModuleFactory providers.
    Provider2 provider7 =
        LazyProviders.provider(new AriaModuleFactory(deviceModule, contextProvider, 5));
    this.timerProvider = LazyProviders.provider(
        new AriaModuleFactory(deviceModule, provider7, 4));

    this.clockProvider = LazyProviders.provider(
        new BackStackAndAppDelegateFactory(coreModule, 0));
    this.reportProvider = LazyProviders.provider(
        new AriaModuleFactory(deviceModule, documentControllerProvider, 0));

    this.clientConfigProvider = LazyProviders.provider(
        new ContextAndHostFactory(coreModule, 2));
    // authProvider chains through provider8 the same way, and accountProvider needs both
    // authProvider and deviceProvider, so these lines keep this order.
    Provider2 provider8 =
        LazyProviders.provider(new TtsClientFactory(coreModule, contextProvider, 1));
    this.authProvider = LazyProviders.provider(
        new TtsClientFactory(coreModule, provider8, 0));
    this.accountProvider = LazyProviders.provider(
        new ServiceHolder(configModule, contextProvider, authProvider, deviceProvider, 5));
    ComponentProvider componentProvider8 = new ComponentProvider(
        appComponent, 6);

    // ComponentProvider id 6 yields the RecoveryManager; getRecoveryManager casts this provider's
    // value to RecoveryContext.
    this.recoveryManagerProvider = LazyProviders.provider(
        new ConfigTask(19, coreModule, componentProvider8));
    this.mediaPlayerProvider = LazyProviders.provider(
        new ServiceHolder(metricsModule, contextProvider, deviceProvider, documentControllerProvider, 3));

    this.eventProvider = LazyProviders.provider(
        new SessionAndRegistryFactory(coreModule, 1));

    this.configProvider = LazyProviders.provider(
        new ContextAndHostFactory(coreModule, 1));
    this.storageProvider = LazyProviders.provider(
        new SessionAndRegistryFactory(coreModule, 0));
    this.loggerProvider = LazyProviders.provider(
        new LifecycleObservableFactory(coreModule));
    UtilityProvider configSourceProvider = new UtilityProvider(
        appComponent, 6);

    // Built from configSourceProvider, UtilityProvider id 6, which returns the parent's
    // ViewhostConfig; getDocumentRenderingViewhost reads this provider, and provider9 depends on
    // it.
    this.documentViewhostProvider = LazyProviders.provider(
        new ConfigTask(20, coreModule, configSourceProvider));

    // telemetryProvider is built from two ProviderSwitch layers: provider9 combines
    // documentViewhostProvider with documentManagerFactory, then the outer switch adds the NPS
    // interactor from MiscProvider id 7.
    Provider2 provider9 =
        LazyProviders.provider(new ProviderSwitch(coreModule, documentViewhostProvider, documentManagerFactory, 7));
    MiscProvider miscProvider7 = new MiscProvider(
        appComponent, 7);

    this.telemetryProvider = LazyProviders.provider(
        new ProviderSwitch(coreModule, provider9, miscProvider7, 8));
    // bundleProvider and cacheProvider are PlayerFactoryProvider wrappers over accountProvider and
    // mediaPlayerProvider, so both must come after those.
    this.bundleProvider = LazyProviders.provider(
        new PlayerFactoryProvider(applicationModule, accountProvider, 0));
    this.cacheProvider = LazyProviders.provider(
        new PlayerFactoryProvider(applicationModule, mediaPlayerProvider, 1));
    ComponentProvider componentProvider10 = new ComponentProvider(
        appComponent, 3);

    // ComponentProvider id 3 yields the SettingsClientWrapper; getInteractionState returns this
    // provider's value typed as InteractionHolder.
    this.fallbackProvider = LazyProviders.provider(
        new ConfigTask(21, coreModule, componentProvider10));
  }

  @Override
  public final Viewhost getDocumentRenderingViewhost() {
    return (Viewhost) documentViewhostProvider.get();
  }

  /**
   * Returns the context
   */
  public final Context getContext() {
    // Unlike ApplicationComponent.getContext, this value comes from coreModule's
    // ContextAndHostFactory rather than from the parent component.
    return (Context) contextProvider.get();
  }

  /**
   * Returns the interaction state of this component's documents
   */
  public final InteractionHolder getInteractionState() {
    // Needs no cast because fallbackProvider is declared as Provider2<InteractionHolder>.
    return fallbackProvider.get();
  }

  /**
   * Returns the recovery context
   */
  public final RecoveryContext getRecoveryManager() {
    return (RecoveryContext) recoveryManagerProvider.get();
  }

  /**
   * Returns the render document handler
   */
  public final RenderDocumentHandler getDirectiveRouter() {
    return (RenderDocumentHandler) directiveProvider.get();
  }

  /**
   * Returns timeout controller
   */
  public final TimeoutController getController() {
    return (TimeoutController) controllerProvider.get();
  }

  /**
   * Returns document controller
   */
  public final UnifiedDocumentRenderer getDocumentController() {
    return (UnifiedDocumentRenderer) documentProvider.get();
  }
}
