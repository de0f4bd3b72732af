/*
 * Sets up the application process. On creation it installs a chained default uncaught-exception
 * handler and fills a ModuleSetBuilder with default modules. It then builds an
 * ApplicationComponent by hand from factory objects wrapped by LazyProviders.of, each taking a
 * module, the providers it depends on and a number that picks the binding. The finished component
 * is stored in the shared AriaGlobals.INSTANCE, where other classes such as the partial-screen
 * service and the intent-expiry code read it back. Startup work is then handed to the component's
 * executors as AplInitializerCallable and ComponentGetterTask objects, each given the globals and
 * a number.
 */
package com.amazon.aria;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.ModuleSetBuilder;
import com.amazon.aria.dagger.module.AriaModule2;
import com.amazon.aria.dagger.module.AriaServiceFactory;
import com.amazon.aria.dagger.module.ContextExecutorFactory;
import com.amazon.aria.dagger.module.CoreModule;
import com.amazon.aria.dagger.module.CoreModuleFactory;
import com.amazon.aria.dagger.module.CsmClientFactory;
import com.amazon.aria.dagger.module.CsmModule;
import com.amazon.aria.dagger.module.EndpointAndSettingsProvider;
import com.amazon.aria.dagger.module.ExternalServicesFactory;
import com.amazon.aria.dagger.module.InputManagerModule;
import com.amazon.aria.dagger.module.InteractorFactory;
import com.amazon.aria.dagger.module.MetricsModule;
import com.amazon.aria.dagger.module.MetricsModuleFactory;
import com.amazon.aria.dagger.module.MiscProvider;
import com.amazon.aria.dagger.module.NetworkProvider;
import com.amazon.aria.dagger.module.OverlayProvider;
import com.amazon.aria.dagger.module.PrefsModule;
import com.amazon.aria.dagger.module.ProactiveCachingModule;
import com.amazon.aria.dagger.module.ProactiveCachingModuleFactory;
import com.amazon.aria.dagger.module.RecoveryModule;
import com.amazon.aria.dagger.module.RetrieverProvider;
import com.amazon.aria.dagger.module.ServiceProvider;
import com.amazon.aria.dagger.module.ServiceProviderFactory;
import com.amazon.aria.dagger.module.SettingsProvider;
import com.amazon.aria.dagger.module.SingletonProvider;
import com.amazon.aria.dagger.module.ViewhostModule;
import com.amazon.aria.metric.MetricEvent;
import com.amazon.aria.metric.MetricsManager;
import com.amazon.aria.network.DefaultSequentialExecutor;
import com.amazon.aria.settings.AriaOptions;
import com.amazon.aria.settings.AriaOptionsBuilder;

import java.util.concurrent.ExecutorService;

import app.config.ConfigTask;
import bridge.ModuleOnlyProvider;
import composite.CompositeProvider;
import grouped.FourDependencyProvider;
import indexed.FiveDependencyProvider;
import inject.LazyProviders;
import inject.NullChecks;
import inject.Provider2;
import runtime.ServiceHolder;
import sampling.AriaCallbackHandler;
import switching.ProviderSwitch;

public class AriaApplication extends Application {
  @Override
  public final void onCreate() {
    super.onCreate();
    // Shared singleton state. The component, the executor and the pending future are stored on it
    // at the end of this method, so code that reads them must run after onCreate finishes.
    AriaGlobals globals = AriaGlobals.INSTANCE;
    new AriaOptionsBuilder();
    // options is read only by the AriaModule2 built below, so that module and every binding made
    // from it see this AriaOptions.
    AriaOptions options = new AriaOptions();
    // Pre-load the window and notification services on older releases.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      getSystemService(Context.WINDOW_SERVICE);
      getSystemService(Context.NOTIFICATION_SERVICE);
    }
    // The existing default handler is read before it is replaced, so it can be handed to
    // ChainedExceptionHandler instead of being lost when the new handler is set.
    Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(
        new ChainedExceptionHandler(globals, currentHandler));

    // Each null check below fills a module field only if it is still null, so any module assigned
    // earlier, such as logModule, is kept rather than overwritten.
    ModuleSetBuilder builder = new ModuleSetBuilder(0);
    // The builder's field names do not match the module types. logModule holds AriaModule2,
    // cacheModule holds CsmModule, settingsModule holds CoreModule, and so on, as the typed locals
    // below show.
    builder.logModule = new AriaModule2(this, options);
    if (builder.cacheModule == null) {
      builder.cacheModule = new CsmModule();
    }
    if (builder.sessionModule == null) {
      builder.sessionModule = new InputManagerModule();
    }
    if (builder.settingsModule == null) {
      builder.settingsModule = new CoreModule();
    }
    // AriaModule2 has no default in this method because it carries this Application and the
    // options. It must be assigned above before this check.
    NullChecks.checkSet(builder.logModule, AriaModule2.class);
    if (builder.networkModule == null) {
      builder.networkModule = new PrefsModule();
    }
    if (builder.storageModule == null) {
      builder.storageModule = new RecoveryModule();
    }
    if (builder.threadModule == null) {
      builder.threadModule = new ViewhostModule();
    }
    if (builder.timerModule == null) {
      builder.timerModule = new ProactiveCachingModule();
    }
    if (builder.fileModule == null) {
      builder.fileModule = new MetricsModule();
    }
    // After this point only these locals are used. Each module instance is shared by every factory
    // that names it. For example, the one CsmModule goes to all ServiceProvider, CsmClientFactory
    // and EndpointAndSettingsProvider bindings.
    CsmModule csmModule = builder.cacheModule;
    InputManagerModule inputManagerModule = builder.sessionModule;
    CoreModule coreModule = builder.settingsModule;
    AriaModule2 applicationModule = builder.logModule;
    PrefsModule prefsModule = builder.networkModule;
    RecoveryModule recoveryModule = builder.storageModule;
    ViewhostModule viewhostModule = builder.threadModule;
    ProactiveCachingModule proactiveCachingModule = builder.timerModule;
    MetricsModule metricsModule = builder.fileModule;

    // Wire the application's dependency graph by hand.
    ApplicationComponent component = new ApplicationComponent();
    // contextProvider comes first because most later bindings take it. A component field is read
    // when a factory is constructed, so each binding must be created after every field it passes;
    // otherwise the factory gets whatever the field held at that moment.
    component.contextProvider = LazyProviders.of(new ContextExecutorFactory(applicationModule, 0));
    Provider2 cacheDirectoryProvider =
        LazyProviders.of(new CoreModuleFactory(coreModule, component.contextProvider, 0));
    // The same factory class is reused with a different trailing number for each binding. The
    // number, not the class, tells these bindings apart: here CoreModuleFactory 0 feeds
    // CoreModuleFactory 2.
    Provider2 httpClientProvider =
        LazyProviders.of(new CoreModuleFactory(coreModule, cacheDirectoryProvider, 2));
    // MiscProvider is used three times with the same module: number 1 here, 0 for optionsProvider
    // and 2 for transcriptionProvider.
    component.executorServiceProvider = LazyProviders.of(new MiscProvider(applicationModule, 1));
    // prefsProvider takes both contextProvider and executorServiceProvider, so it must follow the
    // executor binding.
    component.prefsProvider =
        LazyProviders.of(
            new ProviderSwitch(
                prefsModule, component.contextProvider, component.executorServiceProvider, 14));
    component.deferredWorkProvider =
        LazyProviders.of(
            new ServiceProviderFactory(applicationModule, component.executorServiceProvider, 1));
    // The inputs of settingsStoreProvider trace back to the two roots. deferredWorkProvider takes
    // executorServiceProvider, and prefsProvider takes both roots. Many later bindings, from
    // aplProvider to requestProvider, take settingsStoreProvider.
    component.settingsStoreProvider =
        LazyProviders.of(
            new SettingsProvider(
                applicationModule,
                component.contextProvider,
                component.prefsProvider,
                component.deferredWorkProvider,
                0));
    // Trace of aplProvider: httpClientProvider (CoreModuleFactory 2) takes cacheDirectoryProvider
    // (CoreModuleFactory 0), which takes contextProvider. aplProvider later feeds both converters
    // and the proactive converter.
    component.aplProvider =
        LazyProviders.of(
            new ProviderSwitch(coreModule, httpClientProvider, component.settingsStoreProvider, 11));
    // The CsmModule bindings chain through ServiceProvider numbers. Number 6 from context feeds 3
    // (settingsWrapperProvider), which feeds 7 (csmRegistryProvider). Number 9 from context feeds
    // 4 (clientHandleProvider).
    Provider2 settingsClientProvider =
        LazyProviders.of(new ServiceProvider(csmModule, component.contextProvider, 6));
    component.settingsWrapperProvider =
        LazyProviders.of(new ServiceProvider(csmModule, settingsClientProvider, 3));
    component.csmRegistryProvider =
        LazyProviders.of(new ServiceProvider(csmModule, component.settingsWrapperProvider, 7));
    component.contextHelperProvider =
        LazyProviders.of(new ServiceProvider(csmModule, component.contextProvider, 8));
    component.simClientProvider =
        LazyProviders.of(new ServiceProvider(csmModule, component.contextProvider, 9));
    component.clientHandleProvider =
        LazyProviders.of(new ServiceProvider(csmModule, component.simClientProvider, 4));
    // ModuleOnlyProvider takes no other provider, only a module and a number, so it can be built
    // at any point. The same class with coreModule and 11 gives endpointStateIdentifierProvider.
    Provider2 disconnectListenerProvider = LazyProviders.of(new ModuleOnlyProvider(csmModule, 17));
    Provider2 presentationServiceClientProvider =
        LazyProviders.of(
            new CsmClientFactory(
                csmModule, component.contextProvider, disconnectListenerProvider, 1));
    component.presentationClientProvider =
        LazyProviders.of(new ServiceProvider(csmModule, presentationServiceClientProvider, 2));
    // ProviderSwitch is used with six modules in this method (prefs, core, metrics, input manager,
    // recovery, proactive caching), with numbers 9 to 14, each number used once.
    component.presentationWrapperProvider =
        LazyProviders.of(
            new ProviderSwitch(
                metricsModule, component.executorServiceProvider, component.contextProvider, 10));
    component.tsbEmitterProvider =
        LazyProviders.of(new MetricsModuleFactory(metricsModule, component.contextProvider, 2));
    // executorProvider is cast to DefaultSequentialExecutor at the end of this method. It is also
    // handed to the string, bytes and proactive retrievers.
    component.executorProvider = LazyProviders.of(new AriaCallbackHandler(coreModule, 17));
    component.pathResolverProvider =
        LazyProviders.of(new CoreModuleFactory(coreModule, component.contextProvider, 3));
    Provider2 endpointStateClientProvider =
        LazyProviders.of(new CoreModuleFactory(coreModule, component.contextProvider, 1));
    Provider2 endpointStateIdentifierProvider =
        LazyProviders.of(new ModuleOnlyProvider(coreModule, 11));
    // This listener provider is shared by alexaDisplayProvider and
    // embeddedWindowDisplayHandlerProvider.
    Provider2 windowStatusListenerProvider =
        LazyProviders.of(new AriaCallbackHandler(csmModule, 15));
    component.alexaDisplayProvider =
        LazyProviders.of(
            new CsmClientFactory(
                csmModule, component.contextProvider, windowStatusListenerProvider, 0));
    // overlaySettingsProvider takes alexaDisplayProvider, so that field must be assigned first.
    // Both are passed again to endpointProvider.
    Provider2 overlaySettingsProvider =
        LazyProviders.of(
            new CsmClientFactory(
                csmModule, component.contextProvider, component.alexaDisplayProvider, 3));
    component.presenterStackProvider =
        LazyProviders.of(new SingletonProvider(applicationModule, 0));
    component.amazonInputManagerProvider =
        LazyProviders.of(new ConfigTask(26, inputManagerModule, component.contextProvider));
    component.featureProvider =
        LazyProviders.of(
            new ProviderSwitch(
                inputManagerModule,
                component.amazonInputManagerProvider,
                component.contextProvider,
                9));
    // This binding takes featureProvider, which wraps amazonInputManagerProvider from ConfigTask
    // 26, so the input-manager bindings must come before it.
    Provider2 partialScreenManagerProvider =
        LazyProviders.of(
            new FiveDependencyProvider(
                applicationModule,
                component.contextProvider,
                component.presenterStackProvider,
                overlaySettingsProvider,
                component.settingsStoreProvider,
                component.featureProvider,
                2));
    Provider2 skillLaunchPolicyProvider =
        LazyProviders.of(new ServiceProvider(csmModule, component.contextProvider, 10));
    // metricsContextProvider takes presentationWrapperProvider, built from metricsModule and
    // executorServiceProvider, and in turn feeds ariaMetricsProvider.
    component.metricsContextProvider =
        LazyProviders.of(
            new ServiceHolder(
                metricsModule,
                component.executorServiceProvider,
                component.presentationWrapperProvider,
                component.contextProvider,
                4));
    Provider2 metricsRouterProvider =
        LazyProviders.of(new MetricsModuleFactory(metricsModule, component.contextProvider, 1));
    Provider2 orientationProvider =
        LazyProviders.of(new ServiceProvider(csmModule, component.contextProvider, 5));
    // CompositeProvider gets six providers plus a number. It is used here with 8, and with 4 and 3
    // for contextDisplayManagerProvider and packageLoaderProvider. ariaMetricsProvider goes to
    // more than a dozen later bindings, so it must be assigned before all of them.
    component.ariaMetricsProvider =
        LazyProviders.of(
            new CompositeProvider(
                metricsModule,
                component.metricsContextProvider,
                component.presentationWrapperProvider,
                component.prefsProvider,
                component.settingsStoreProvider,
                metricsRouterProvider,
                orientationProvider,
                8));
    component.directiveClientWrapperProvider =
        LazyProviders.of(
            new ServiceProviderFactory(applicationModule, component.clientHandleProvider, 3));
    Provider2 expiringIntentManagerProvider =
        LazyProviders.of(
            new EndpointAndSettingsProvider(
                csmModule,
                component.settingsStoreProvider,
                component.directiveClientWrapperProvider,
                component.ariaMetricsProvider,
                1));
    Provider2 commonPackageCacheProvider =
        LazyProviders.of(
            new NetworkProvider(
                applicationModule,
                component.settingsStoreProvider,
                component.ariaMetricsProvider,
                component.executorServiceProvider,
                component.contextProvider,
                0));
    // endpointStateProvider takes commonPackageCacheProvider, which takes ariaMetricsProvider. It
    // is later shared by endpointProvider, packageLoaderProvider, proactiveCacheLoaderProvider and
    // viewStateManagerProvider.
    component.endpointStateProvider =
        LazyProviders.of(
            new EndpointAndSettingsProvider(
                csmModule,
                endpointStateClientProvider,
                endpointStateIdentifierProvider,
                commonPackageCacheProvider,
                0));
    // OverlayProvider is the only factory in this method given no number. It takes eleven
    // providers, so every one of them must already be assigned.
    component.endpointProvider =
        LazyProviders.of(
            new OverlayProvider(
                csmModule,
                component.contextProvider,
                overlaySettingsProvider,
                component.alexaDisplayProvider,
                component.settingsStoreProvider,
                component.presenterStackProvider,
                partialScreenManagerProvider,
                skillLaunchPolicyProvider,
                component.ariaMetricsProvider,
                component.presentationWrapperProvider,
                expiringIntentManagerProvider,
                component.endpointStateProvider));
    component.optionsProvider = LazyProviders.of(new MiscProvider(applicationModule, 0));
    component.recoveryManagerProvider =
        LazyProviders.of(
            new ProviderSwitch(
                recoveryModule,
                component.executorServiceProvider,
                component.prefsProvider,
                13));
    // packageCacheProvider wraps the same commonPackageCacheProvider that endpointStateProvider
    // uses, through ServiceProviderFactory 7.
    component.packageCacheProvider =
        LazyProviders.of(
            new ServiceProviderFactory(applicationModule, commonPackageCacheProvider, 7));
    component.requestHandlerMetricsProvider =
        LazyProviders.of(
            new ServiceProviderFactory(applicationModule, component.ariaMetricsProvider, 8));
    // packageManagerClientProvider feeds packageManagerHolder (ServiceProviderFactory 0) and the
    // link-type and deeplink request handlers.
    component.packageManagerClientProvider =
        LazyProviders.of(
            new AriaServiceFactory(
                applicationModule,
                component.contextProvider,
                component.requestHandlerMetricsProvider,
                5));
    component.documentManagerProvider =
        LazyProviders.of(new SingletonProvider(applicationModule, 1));
    component.contextClientProvider =
        LazyProviders.of(
            new AriaServiceFactory(
                applicationModule,
                component.clientHandleProvider,
                component.settingsStoreProvider,
                0));
    Provider2 eventClientProvider =
        LazyProviders.of(
            new ServiceProviderFactory(applicationModule, component.clientHandleProvider, 4));
    Provider2 openUrlMetricsProvider =
        LazyProviders.of(
            new InteractorFactory(
                viewhostModule, component.ariaMetricsProvider, component.settingsStoreProvider, 2));
    Provider2 urlHandlerProvider =
        LazyProviders.of(new ExternalServicesFactory(viewhostModule, component.contextProvider, 4));
    Provider2 openUrlDispatcherProvider =
        LazyProviders.of(
            new NetworkProvider(
                applicationModule,
                component.settingsStoreProvider,
                component.contextProvider,
                openUrlMetricsProvider,
                urlHandlerProvider,
                1));
    component.embeddedWindowDisplayHandlerProvider =
        LazyProviders.of(
            new AriaServiceFactory(
                applicationModule,
                component.alexaDisplayProvider,
                windowStatusListenerProvider,
                2));
    component.domainProvider =
        LazyProviders.of(new MetricsModuleFactory(metricsModule, component.contextProvider, 0));
    Provider2 contextDisplayManagerProvider =
        LazyProviders.of(
            new CompositeProvider(
                applicationModule,
                component.contextProvider,
                component.contextClientProvider,
                component.embeddedWindowDisplayHandlerProvider,
                component.domainProvider,
                component.presentationWrapperProvider,
                component.settingsStoreProvider,
                4));
    // messageHandlerProvider is built once and shared by viewhostConfigProvider and
    // proactiveConfigProvider.
    Provider2 messageHandlerProvider =
        LazyProviders.of(
            new FourDependencyProvider(
                viewhostModule,
                component.contextClientProvider,
                eventClientProvider,
                openUrlDispatcherProvider,
                contextDisplayManagerProvider,
                1));
    Provider2 documentOptionsProvider =
        LazyProviders.of(
            new ExternalServicesFactory(viewhostModule, component.ariaMetricsProvider, 1));
    Provider2 extensionProvider =
        LazyProviders.of(new ExternalServicesFactory(viewhostModule, component.contextProvider, 0));
    Provider2 extensionRegistrarProvider =
        LazyProviders.of(new ExternalServicesFactory(viewhostModule, extensionProvider, 2));
    Provider2 importTrackerProvider =
        LazyProviders.of(
            new ExternalServicesFactory(viewhostModule, component.ariaMetricsProvider, 3));
    Provider2 stringConverterProvider =
        LazyProviders.of(
            new InteractorFactory(
                viewhostModule, component.aplProvider, importTrackerProvider, 0));
    // The string and bytes retrievers share the class, the context provider and the executor
    // provider. They differ in their number (0 or 1) and in their converter, made by
    // InteractorFactory 0 or 1 from the same aplProvider and importTrackerProvider.
    Provider2 stringRetrieverProvider =
        LazyProviders.of(
            new RetrieverProvider(
                viewhostModule,
                component.contextProvider,
                stringConverterProvider,
                component.executorProvider,
                0));
    Provider2 bytesConverterProvider =
        LazyProviders.of(
            new InteractorFactory(
                viewhostModule, component.aplProvider, importTrackerProvider, 1));
    Provider2 bytesRetrieverProvider =
        LazyProviders.of(
            new RetrieverProvider(
                viewhostModule,
                component.contextProvider,
                bytesConverterProvider,
                component.executorProvider,
                1));
    Provider2 packageLoaderProvider =
        LazyProviders.of(
            new CompositeProvider(
                viewhostModule,
                component.contextProvider,
                component.packageCacheProvider,
                bytesRetrieverProvider,
                component.ariaMetricsProvider,
                component.pathResolverProvider,
                component.endpointStateProvider,
                3));
    // viewhostConfigProvider is shared by documentViewhostProvider (ExternalServicesFactory 5) and
    // npsViewhostProvider (ExternalServicesFactory 6).
    component.viewhostConfigProvider =
        LazyProviders.of(
            new FiveDependencyProvider(
                viewhostModule,
                messageHandlerProvider,
                documentOptionsProvider,
                extensionRegistrarProvider,
                stringRetrieverProvider,
                packageLoaderProvider,
                1));
    // The proactive bindings mirror the viewhost chain: converter, then retriever, then cache
    // loader and package loader, then config, and finally ConfigTask 27. The message handler and
    // extension registrar are reused from the viewhost side.
    Provider2 proactiveConverterProvider =
        LazyProviders.of(
            new ProviderSwitch(
                proactiveCachingModule, component.aplProvider, importTrackerProvider, 12));
    Provider2 proactiveRetrieverProvider =
        LazyProviders.of(
            new ProactiveCachingModuleFactory(
                proactiveCachingModule,
                component.contextProvider,
                proactiveConverterProvider,
                component.executorProvider,
                0));
    Provider2 proactiveCacheLoaderProvider =
        LazyProviders.of(
            new FiveDependencyProvider(
                proactiveCachingModule,
                component.contextProvider,
                proactiveRetrieverProvider,
                component.settingsStoreProvider,
                component.pathResolverProvider,
                component.endpointStateProvider,
                4));
    Provider2 proactivePackageLoaderProvider =
        LazyProviders.of(
            new ProactiveCachingModuleFactory(
                proactiveCachingModule,
                component.packageCacheProvider,
                proactiveCacheLoaderProvider,
                component.ariaMetricsProvider,
                1));
    Provider2 proactiveConfigProvider =
        LazyProviders.of(
            new FourDependencyProvider(
                proactiveCachingModule,
                messageHandlerProvider,
                extensionRegistrarProvider,
                proactiveRetrieverProvider,
                proactivePackageLoaderProvider,
                3));
    // ConfigTask takes its number first, unlike the other factories, which take it last.
    component.proactiveProvider =
        LazyProviders.of(new ConfigTask(27, proactiveCachingModule, proactiveConfigProvider));
    component.documentViewhostProvider =
        LazyProviders.of(
            new ExternalServicesFactory(viewhostModule, component.viewhostConfigProvider, 5));
    component.documentInteractorProvider =
        LazyProviders.of(
            new InteractorFactory(
                viewhostModule,
                component.documentViewhostProvider,
                component.documentManagerProvider,
                3));
    component.npsViewhostProvider =
        LazyProviders.of(
            new ExternalServicesFactory(viewhostModule, component.viewhostConfigProvider, 6));
    component.npsInteractorProvider =
        LazyProviders.of(
            new InteractorFactory(
                viewhostModule,
                component.npsViewhostProvider,
                component.documentManagerProvider,
                4));
    // RetrieverProvider 2 takes metrics and settings where numbers 0 and 1 take a converter and an
    // executor, so the number also decides what the arguments mean.
    component.requestProvider =
        LazyProviders.of(
            new RetrieverProvider(
                viewhostModule,
                component.contextProvider,
                component.ariaMetricsProvider,
                component.settingsStoreProvider,
                2));
    component.packageManagerHolder =
        LazyProviders.of(
            new ServiceProviderFactory(
                applicationModule, component.packageManagerClientProvider, 0));
    component.localTimeOffsetProvider =
        LazyProviders.of(
            new ServiceProviderFactory(applicationModule, component.contextProvider, 6));
    Provider2 internalServiceClientProvider =
        LazyProviders.of(
            new ServiceProviderFactory(applicationModule, component.contextProvider, 5));
    component.reporterProvider =
        LazyProviders.of(
            new SettingsProvider(
                applicationModule,
                internalServiceClientProvider,
                component.contextProvider,
                component.prefsProvider,
                1));
    // The link-type and deeplink handlers get identical arguments, so only the numbers 3 and 1
    // tell them apart.
    component.linkTypeRequestHandlerProvider =
        LazyProviders.of(
            new AriaServiceFactory(
                applicationModule,
                component.contextProvider,
                component.packageManagerClientProvider,
                3));
    component.deeplinkRequestHandlerProvider =
        LazyProviders.of(
            new AriaServiceFactory(
                applicationModule,
                component.contextProvider,
                component.packageManagerClientProvider,
                1));
    component.transcriptionProvider = LazyProviders.of(new MiscProvider(applicationModule, 2));
    Provider2 destinationFactoryProvider =
        LazyProviders.of(
            new ServiceProviderFactory(applicationModule, component.contextProvider, 2));
    // A second ContextExecutorFactory binding with number 1, next to contextProvider's number 0.
    // It takes the module only.
    Provider2 extensionExecutorProvider =
        LazyProviders.of(new ContextExecutorFactory(applicationModule, 1));
    component.metricsV2Provider =
        LazyProviders.of(
            new AriaServiceFactory(
                applicationModule, destinationFactoryProvider, extensionExecutorProvider, 4));
    // SingletonProvider takes no providers. Numbers 0, 1 and 2 give presenterStackProvider,
    // documentManagerProvider and okHttpProvider.
    component.okHttpProvider = LazyProviders.of(new SingletonProvider(applicationModule, 2));
    Provider2 deviceStateClientProvider =
        LazyProviders.of(new ServiceProvider(csmModule, component.contextProvider, 0));
    component.tapToStopProvider =
        LazyProviders.of(new ServiceProvider(csmModule, deviceStateClientProvider, 1));
    component.viewStateManagerProvider =
        LazyProviders.of(
            new CsmClientFactory(
                csmModule, component.contextProvider, component.endpointStateProvider, 2));

    // The component is published before any task is queued. The tasks receive globals, and other
    // classes read globals.component, so it must be set first.
    globals.component = component;
    // This is the first get() call in this method. The executor it returns is kept on globals and
    // runs the queued startup tasks.
    globals.executor = (ExecutorService) component.executorServiceProvider.get();
    // The future of AplInitializerCallable 0 is kept on globals. The later submissions discard
    // theirs.
    globals.pendingFuture =
        globals.executor.submit(
            new AplInitializerCallable(globals, 0));

    ((MetricsManager) component.getMetricReporter())
        .recordStart(MetricEvent.APPLICATION_START, AriaGlobals.startTimeMillis);

    ((DefaultSequentialExecutor) component.executorProvider.get())
        .execute(new ComponentGetterTask(globals, 0));
    // Queue the remaining startup tasks.
    globals.executor.submit(new AplInitializerCallable(globals, 1));
    globals.executor.submit(new ComponentGetterTask(globals, 2));
    globals.executor.submit(new ComponentGetterTask(globals, 3));
    globals.executor.submit(new ComponentGetterTask(globals, 1));
  }
}
