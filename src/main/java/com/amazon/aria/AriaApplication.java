package com.amazon.aria;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.amazon.alexa.android.extension.discovery.DiscoveryComponent;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.ModuleSetBuilder;
import com.amazon.aria.dagger.module.ApplicationBindingFactory;
import com.amazon.aria.dagger.module.ApplicationModule;
import com.amazon.aria.dagger.module.ApplicationPairFactory;
import com.amazon.aria.dagger.module.ApplicationQuadFactory;
import com.amazon.aria.dagger.module.ApplicationStateFactory;
import com.amazon.aria.dagger.module.ApplicationTripleFactory;
import com.amazon.aria.dagger.module.ApplicationValueFactory;
import com.amazon.aria.dagger.module.CoreAssemblyFactory;
import com.amazon.aria.dagger.module.CoreBindingFactory;
import com.amazon.aria.dagger.module.CoreModule;
import com.amazon.aria.dagger.module.CorePairFactory;
import com.amazon.aria.dagger.module.CoreTripleFactory;
import com.amazon.aria.dagger.module.CsmBindingFactory;
import com.amazon.aria.dagger.module.CsmModule;
import com.amazon.aria.dagger.module.ExecutorFactory;
import com.amazon.aria.dagger.module.InputManagerModule;
import com.amazon.aria.dagger.module.NetworkBindingFactory;
import com.amazon.aria.dagger.module.NetworkModule;
import com.amazon.aria.dagger.module.OverlayModule;
import com.amazon.aria.dagger.module.OverlayTripleFactory;
import com.amazon.aria.dagger.module.PrefsModule;
import com.amazon.aria.dagger.module.RecoveryModule;
import com.amazon.aria.dagger.module.ViewhostBindingFactory;
import com.amazon.aria.dagger.module.ViewhostModule;
import com.amazon.aria.dagger.module.ViewhostPairFactory;
import com.amazon.aria.dagger.module.ViewhostTripleFactory;
import com.amazon.aria.metric.MetricEvent;
import com.amazon.aria.metric.MetricsManager;
import com.amazon.aria.network.DefaultSequentialExecutor;
import com.amazon.aria.settings.AriaOptions;
import com.amazon.aria.settings.AriaOptionsBuilder;

import java.util.concurrent.ExecutorService;

import bridge.ModuleOnlyProvider;
import bridge.TripleDependencyProvider;
import composite.CompositeProvider;
import grouped.FourDependencyProvider;
import indexed.FiveDependencyProvider;
import indexed.IndexedProvider;
import inject.LazyProviders;
import inject.NullChecks;
import inject.Provider2;
import modular.ModuleProvider;
import switching.ProviderSwitch;

/**
 * Application entry point. Installs the crash handler, wires the dependency graph into an
 * ApplicationComponent, publishes it on AriaGlobals and queues the startup tasks. Android runs
 * this on the main thread before any activity or service of the app is created, so everything
 * below runs before those components.
 */
public class AriaApplication extends Application {
  @Override
  public final void onCreate() {
    super.onCreate();
    AriaGlobals globals = AriaGlobals.INSTANCE;
    new AriaOptionsBuilder();
    AriaOptions options = new AriaOptions();
    // Pre-load the window and notification services on older releases.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      // Only the lookups matter here; the returned managers are discarded.
      getSystemService(Context.WINDOW_SERVICE);
      getSystemService(Context.NOTIFICATION_SERVICE);
    }
    // Read the current default handler before installing the new one. Reading it afterwards would
    // hand the new handler itself as the one to chain to.
    Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(
        new ChainedExceptionHandler(globals, currentHandler));

    // Only applicationModule is supplied here. Every other module falls back to a default instance
    // only when its field is still null, so a module set on the builder beforehand would be kept.
    ModuleSetBuilder builder = new ModuleSetBuilder(0);
    builder.applicationModule = new ApplicationModule(this, options);
    if (builder.coreModule == null) {
      builder.coreModule = new CoreModule();
    }
    if (builder.prefsModule == null) {
      builder.prefsModule = new PrefsModule();
    }
    if (builder.networkModule == null) {
      builder.networkModule = new NetworkModule();
    }
    // ApplicationModule has no default in this method because it carries this Application and the
    // options. It must be assigned above before this check.
    NullChecks.requireSet(builder.applicationModule, ApplicationModule.class);
    if (builder.recoveryModule == null) {
      builder.recoveryModule = new RecoveryModule();
    }
    if (builder.inputManagerModule == null) {
      builder.inputManagerModule = new InputManagerModule();
    }
    if (builder.viewhostModule == null) {
      builder.viewhostModule = new ViewhostModule();
    }
    if (builder.overlayModule == null) {
      builder.overlayModule = new OverlayModule();
    }
    if (builder.csmModule == null) {
      builder.csmModule = new CsmModule();
    }
    CoreModule coreModule = builder.coreModule;
    PrefsModule prefsModule = builder.prefsModule;
    NetworkModule networkModule = builder.networkModule;
    ApplicationModule applicationModule = builder.applicationModule;
    RecoveryModule recoveryModule = builder.recoveryModule;
    InputManagerModule inputManagerModule = builder.inputManagerModule;
    ViewhostModule viewhostModule = builder.viewhostModule;
    OverlayModule overlayModule = builder.overlayModule;
    CsmModule csmModule = builder.csmModule;

    // Wire the application's dependency graph by hand.
    ApplicationComponent component = new ApplicationComponent();
    // Order matters throughout this block. Each factory receives providers read from component
    // fields or locals at construction time, and a field that is not yet assigned is passed as
    // null. Every provider must therefore be assigned before any later factory takes it.
    component.contextProvider = LazyProviders.of(new ApplicationValueFactory(applicationModule, 0));
    // Providers held only in locals are intermediate inputs to other bindings and are not exposed
    // on the component.
    Provider2 networkBaseProvider =
        LazyProviders.of(new NetworkBindingFactory(networkModule, component.contextProvider, 0));
    // The same factory class is reused with a different trailing number for each binding. The
    // number, not the class, tells these bindings apart: here NetworkBindingFactory 0 feeds
    // NetworkBindingFactory 2.
    component.networkClientProvider =
        LazyProviders.of(new NetworkBindingFactory(networkModule, networkBaseProvider, 2));
    // This provider is also read directly at the end of onCreate to obtain the startup executor,
    // and many bindings below depend on it.
    component.executorServiceProvider = LazyProviders.of(new ExecutorFactory(applicationModule, 1));
    component.storageProvider =
        LazyProviders.of(
            new ProviderSwitch(
                recoveryModule, component.contextProvider, component.executorServiceProvider, 14));
    component.callbackExecutorProvider =
        LazyProviders.of(
            new ApplicationBindingFactory(applicationModule, component.executorServiceProvider, 1));
    component.settingsProvider =
        LazyProviders.of(
            new ApplicationTripleFactory(
                applicationModule,
                component.contextProvider,
                component.storageProvider,
                component.callbackExecutorProvider,
                0));
    component.apiClientProvider =
        LazyProviders.of(
            new ProviderSwitch(
                networkModule, component.networkClientProvider, component.settingsProvider, 11));
    Provider2 coreServiceBaseProvider =
        LazyProviders.of(new CoreBindingFactory(coreModule, component.contextProvider, 6));
    component.coreServiceProvider =
        LazyProviders.of(new CoreBindingFactory(coreModule, coreServiceBaseProvider, 3));
    component.coreServiceWrapperProvider =
        LazyProviders.of(new CoreBindingFactory(coreModule, component.coreServiceProvider, 7));
    component.coreStateProvider =
        LazyProviders.of(new CoreBindingFactory(coreModule, component.contextProvider, 8));
    component.coreConfigProvider =
        LazyProviders.of(new CoreBindingFactory(coreModule, component.contextProvider, 9));
    component.csmSessionProvider =
        LazyProviders.of(new CoreBindingFactory(coreModule, component.coreConfigProvider, 4));
    Provider2 discoveryProvider = LazyProviders.of(new DiscoveryComponent(coreModule, 17));
    Provider2 discoveryClientProvider =
        LazyProviders.of(
            new CorePairFactory(coreModule, component.contextProvider, discoveryProvider, 1));
    component.metricsManagerProvider =
        LazyProviders.of(new CoreBindingFactory(coreModule, discoveryClientProvider, 2));
    component.csmClientProvider =
        LazyProviders.of(
            new ProviderSwitch(
                csmModule, component.executorServiceProvider, component.contextProvider, 10));
    component.csmListenerProvider =
        LazyProviders.of(new CsmBindingFactory(csmModule, component.contextProvider, 2));
    // One sequential executor is shared by the full-screen, secondary and overlay presenters. It
    // is also used directly for the first startup task.
    component.sequentialExecutorProvider = LazyProviders.of(new ModuleProvider(networkModule, 17));
    component.networkStateProvider =
        LazyProviders.of(new NetworkBindingFactory(networkModule, component.contextProvider, 3));
    component.networkRequestProvider =
        LazyProviders.of(new NetworkBindingFactory(networkModule, component.contextProvider, 1));
    component.networkConfigProvider = LazyProviders.of(new ModuleOnlyProvider(networkModule, 11));
    component.coreSettingsProvider = LazyProviders.of(new ModuleProvider(coreModule, 15));
    component.coreStoreProvider =
        LazyProviders.of(
            new CorePairFactory(
                coreModule, component.contextProvider, component.coreSettingsProvider, 0));
    component.coreRepositoryProvider =
        LazyProviders.of(
            new CorePairFactory(coreModule, component.contextProvider, component.coreStoreProvider, 3));
    component.applicationStateProvider =
        LazyProviders.of(new ApplicationStateFactory(applicationModule, 0));
    component.prefsStoreProvider =
        LazyProviders.of(new IndexedProvider(26, prefsModule, component.contextProvider));
    component.prefsProvider =
        LazyProviders.of(
            new ProviderSwitch(
                prefsModule, component.prefsStoreProvider, component.contextProvider, 9));
    component.deviceStateProvider =
        LazyProviders.of(
            new FiveDependencyProvider(
                applicationModule,
                component.contextProvider,
                component.applicationStateProvider,
                component.coreRepositoryProvider,
                component.settingsProvider,
                component.prefsProvider,
                2));
    component.coreHandlerProvider =
        LazyProviders.of(new CoreBindingFactory(coreModule, component.contextProvider, 10));
    component.csmDispatcherProvider =
        LazyProviders.of(
            new TripleDependencyProvider(
                csmModule,
                component.executorServiceProvider,
                component.csmClientProvider,
                component.contextProvider,
                4));
    component.csmStateProvider =
        LazyProviders.of(new CsmBindingFactory(csmModule, component.contextProvider, 1));
    Provider2 coreTimerProvider =
        LazyProviders.of(new CoreBindingFactory(coreModule, component.contextProvider, 5));
    component.csmControllerProvider =
        LazyProviders.of(
            new CompositeProvider(
                csmModule,
                component.csmDispatcherProvider,
                component.csmClientProvider,
                component.storageProvider,
                component.settingsProvider,
                component.csmStateProvider,
                coreTimerProvider,
                8));
    component.sessionObserverProvider =
        LazyProviders.of(
            new ApplicationBindingFactory(applicationModule, component.csmSessionProvider, 3));
    component.coreCoordinatorProvider =
        LazyProviders.of(
            new CoreTripleFactory(
                coreModule,
                component.settingsProvider,
                component.sessionObserverProvider,
                component.csmControllerProvider,
                1));
    component.interactionManagerProvider =
        LazyProviders.of(
            new ApplicationQuadFactory(
                applicationModule,
                component.settingsProvider,
                component.csmControllerProvider,
                component.executorServiceProvider,
                component.contextProvider,
                0));
    component.networkCoordinatorProvider =
        LazyProviders.of(
            new CoreTripleFactory(
                coreModule,
                component.networkRequestProvider,
                component.networkConfigProvider,
                component.interactionManagerProvider,
                0));
    // This binding takes the widest set of inputs. All eleven providers passed to it must already
    // be assigned above.
    component.coreAssemblyProvider =
        LazyProviders.of(
            new CoreAssemblyFactory(
                coreModule,
                component.contextProvider,
                component.coreRepositoryProvider,
                component.coreStoreProvider,
                component.settingsProvider,
                component.applicationStateProvider,
                component.deviceStateProvider,
                component.coreHandlerProvider,
                component.csmControllerProvider,
                component.csmClientProvider,
                component.coreCoordinatorProvider,
                component.networkCoordinatorProvider));
    component.ioExecutorProvider = LazyProviders.of(new ExecutorFactory(applicationModule, 0));
    component.inputManagerProvider =
        LazyProviders.of(
            new ProviderSwitch(
                inputManagerModule,
                component.executorServiceProvider,
                component.storageProvider,
                13));
    component.interactionObserverProvider =
        LazyProviders.of(
            new ApplicationBindingFactory(
                applicationModule, component.interactionManagerProvider, 7));
    component.controllerObserverProvider =
        LazyProviders.of(
            new ApplicationBindingFactory(applicationModule, component.csmControllerProvider, 8));
    component.lifecycleProvider =
        LazyProviders.of(
            new ApplicationPairFactory(
                applicationModule,
                component.contextProvider,
                component.controllerObserverProvider,
                5));
    component.displayStateProvider =
        LazyProviders.of(new ApplicationStateFactory(applicationModule, 1));
    component.sessionSettingsProvider =
        LazyProviders.of(
            new ApplicationPairFactory(
                applicationModule, component.csmSessionProvider, component.settingsProvider, 0));
    component.sessionHandlerProvider =
        LazyProviders.of(
            new ApplicationBindingFactory(applicationModule, component.csmSessionProvider, 4));
    component.viewhostControllerProvider =
        LazyProviders.of(
            new ViewhostPairFactory(
                viewhostModule, component.csmControllerProvider, component.settingsProvider, 2));
    component.viewhostContextProvider =
        LazyProviders.of(new ViewhostBindingFactory(viewhostModule, component.contextProvider, 4));
    component.renderingManagerProvider =
        LazyProviders.of(
            new ApplicationQuadFactory(
                applicationModule,
                component.settingsProvider,
                component.contextProvider,
                component.viewhostControllerProvider,
                component.viewhostContextProvider,
                1));
    component.storeSyncProvider =
        LazyProviders.of(
            new ApplicationPairFactory(
                applicationModule, component.coreStoreProvider, component.coreSettingsProvider, 2));
    component.csmMetricsProvider =
        LazyProviders.of(new CsmBindingFactory(csmModule, component.contextProvider, 0));
    Provider2 sessionCoordinatorProvider =
        LazyProviders.of(
            new CompositeProvider(
                applicationModule,
                component.contextProvider,
                component.sessionSettingsProvider,
                component.storeSyncProvider,
                component.csmMetricsProvider,
                component.csmClientProvider,
                component.settingsProvider,
                4));
    component.renderingCoordinatorProvider =
        LazyProviders.of(
            new FourDependencyProvider(
                viewhostModule,
                component.sessionSettingsProvider,
                component.sessionHandlerProvider,
                component.renderingManagerProvider,
                sessionCoordinatorProvider,
                1));
    component.viewhostStateProvider =
        LazyProviders.of(
            new ViewhostBindingFactory(viewhostModule, component.csmControllerProvider, 1));
    Provider2 viewhostBaseProvider =
        LazyProviders.of(new ViewhostBindingFactory(viewhostModule, component.contextProvider, 0));
    component.viewhostLayoutProvider =
        LazyProviders.of(new ViewhostBindingFactory(viewhostModule, viewhostBaseProvider, 2));
    component.viewhostEventsProvider =
        LazyProviders.of(
            new ViewhostBindingFactory(viewhostModule, component.csmControllerProvider, 3));
    Provider2 primaryViewProvider =
        LazyProviders.of(
            new ViewhostPairFactory(
                viewhostModule, component.apiClientProvider, component.viewhostEventsProvider, 0));
    component.fullScreenPresenterProvider =
        LazyProviders.of(
            new ViewhostTripleFactory(
                viewhostModule,
                component.contextProvider,
                primaryViewProvider,
                component.sequentialExecutorProvider,
                0));
    Provider2 secondaryViewProvider =
        LazyProviders.of(
            new ViewhostPairFactory(
                viewhostModule, component.apiClientProvider, component.viewhostEventsProvider, 1));
    Provider2 secondaryPresenterProvider =
        LazyProviders.of(
            new ViewhostTripleFactory(
                viewhostModule,
                component.contextProvider,
                secondaryViewProvider,
                component.sequentialExecutorProvider,
                1));
    Provider2 viewhostCoordinatorProvider =
        LazyProviders.of(
            new CompositeProvider(
                viewhostModule,
                component.contextProvider,
                component.interactionObserverProvider,
                secondaryPresenterProvider,
                component.csmControllerProvider,
                component.networkStateProvider,
                component.networkCoordinatorProvider,
                3));
    component.viewhostProvider =
        LazyProviders.of(
            new FiveDependencyProvider(
                viewhostModule,
                component.renderingCoordinatorProvider,
                component.viewhostStateProvider,
                component.viewhostLayoutProvider,
                component.fullScreenPresenterProvider,
                viewhostCoordinatorProvider,
                1));
    Provider2 overlayViewProvider =
        LazyProviders.of(
            new ProviderSwitch(
                overlayModule, component.apiClientProvider, component.viewhostEventsProvider, 12));
    component.overlayPresenterProvider =
        LazyProviders.of(
            new OverlayTripleFactory(
                overlayModule,
                component.contextProvider,
                overlayViewProvider,
                component.sequentialExecutorProvider,
                0));
    Provider2 overlayStateProvider =
        LazyProviders.of(
            new FiveDependencyProvider(
                overlayModule,
                component.contextProvider,
                component.overlayPresenterProvider,
                component.settingsProvider,
                component.networkStateProvider,
                component.networkCoordinatorProvider,
                4));
    Provider2 overlayControllerProvider =
        LazyProviders.of(
            new OverlayTripleFactory(
                overlayModule,
                component.interactionObserverProvider,
                overlayStateProvider,
                component.csmControllerProvider,
                1));
    Provider2 overlayCoordinatorProvider =
        LazyProviders.of(
            new FourDependencyProvider(
                overlayModule,
                component.renderingCoordinatorProvider,
                component.viewhostLayoutProvider,
                component.overlayPresenterProvider,
                overlayControllerProvider,
                3));
    // IndexedProvider takes its number first, unlike the other factories, which take it last.
    component.overlayProvider =
        LazyProviders.of(new IndexedProvider(27, overlayModule, overlayCoordinatorProvider));
    component.viewhostWindowProvider =
        LazyProviders.of(new ViewhostBindingFactory(viewhostModule, component.viewhostProvider, 5));
    component.viewhostWindowManagerProvider =
        LazyProviders.of(
            new ViewhostPairFactory(
                viewhostModule, component.viewhostWindowProvider, component.displayStateProvider, 3));
    component.viewhostSurfaceProvider =
        LazyProviders.of(new ViewhostBindingFactory(viewhostModule, component.viewhostProvider, 6));
    component.viewhostSurfaceManagerProvider =
        LazyProviders.of(
            new ViewhostPairFactory(
                viewhostModule, component.viewhostSurfaceProvider, component.displayStateProvider, 4));
    component.viewhostRecoveryProvider =
        LazyProviders.of(
            new ViewhostTripleFactory(
                viewhostModule,
                component.contextProvider,
                component.csmControllerProvider,
                component.settingsProvider,
                2));
    component.lifecycleObserverProvider =
        LazyProviders.of(
            new ApplicationBindingFactory(applicationModule, component.lifecycleProvider, 0));
    component.resourcesProvider =
        LazyProviders.of(
            new ApplicationBindingFactory(applicationModule, component.contextProvider, 6));
    Provider2 storageBaseProvider =
        LazyProviders.of(
            new ApplicationBindingFactory(applicationModule, component.contextProvider, 5));
    component.storageManagerProvider =
        LazyProviders.of(
            new ApplicationTripleFactory(
                applicationModule,
                storageBaseProvider,
                component.contextProvider,
                component.storageProvider,
                1));
    component.lifecycleHandlerProvider =
        LazyProviders.of(
            new ApplicationPairFactory(
                applicationModule, component.contextProvider, component.lifecycleProvider, 3));
    component.lifecycleListenerProvider =
        LazyProviders.of(
            new ApplicationPairFactory(
                applicationModule, component.contextProvider, component.lifecycleProvider, 1));
    component.scheduledExecutorProvider = LazyProviders.of(new ExecutorFactory(applicationModule, 2));
    component.packageManagerProvider =
        LazyProviders.of(
            new ApplicationBindingFactory(applicationModule, component.contextProvider, 2));
    Provider2 packageNameProvider =
        LazyProviders.of(new ApplicationValueFactory(applicationModule, 1));
    component.packageStateProvider =
        LazyProviders.of(
            new ApplicationPairFactory(
                applicationModule, component.packageManagerProvider, packageNameProvider, 4));
    component.applicationInfoProvider =
        LazyProviders.of(new ApplicationStateFactory(applicationModule, 2));
    Provider2 coreMonitorBaseProvider =
        LazyProviders.of(new CoreBindingFactory(coreModule, component.contextProvider, 0));
    component.coreMonitorProvider =
        LazyProviders.of(new CoreBindingFactory(coreModule, coreMonitorBaseProvider, 1));
    component.networkMonitorProvider =
        LazyProviders.of(
            new CorePairFactory(
                coreModule, component.contextProvider, component.networkCoordinatorProvider, 2));

    // Publish the component before any task is queued. The tasks, AriaPartialScreenService and
    // ExpiringIntentManager all read AriaGlobals.INSTANCE.component.
    globals.component = component;
    // This is the first get() on the graph, so building the executor and its inputs happens here
    // on the main thread.
    globals.executor = (ExecutorService) component.executorServiceProvider.get();
    // Only this task's Future is kept; the Futures of the tasks submitted below are discarded.
    globals.pendingFuture =
        globals.executor.submit(
            new AplInitializerCallable(globals, 0));

    ((MetricsManager) component.getMetricReporter())
        .recordStart(MetricEvent.APPLICATION_START, AriaGlobals.startTimeMillis);

    ((DefaultSequentialExecutor) component.sequentialExecutorProvider.get())
        .execute(new ComponentGetterTask(globals, 0));
    // Queue the remaining startup tasks.
    globals.executor.submit(new AplInitializerCallable(globals, 1));
    // These fix only the submission order, with task variant 1 submitted last. Whether they run in
    // this order depends on the executor returned by the provider.
    globals.executor.submit(new ComponentGetterTask(globals, 2));
    globals.executor.submit(new ComponentGetterTask(globals, 3));
    globals.executor.submit(new ComponentGetterTask(globals, 1));
  }
}
