/*
 * Implements NpsComponent as a registry of public Provider2 fields, where each getter calls get()
 * on one field and casts the result to the declared return type. ComponentProvider, MiscProvider
 * and UtilityProvider cast their RenderingComponent to this class and read either these getters or
 * the fields directly, so a field here can feed both paths. No field is assigned in this class, so
 * each must be set before its getter or a provider reading it runs, otherwise get() throws
 * NullPointerException. The getters do no null check of their own; most branches of the helper
 * providers add NullChecks.checkNotNull on top.
 */
package com.amazon.aria.dagger.component;

import android.content.Context;

import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.aria.DomainMetricsBroadcaster;
import com.amazon.aria.PresenterStack;
import com.amazon.aria.ViewhostDocumentController;
import com.amazon.aria.conversationalstate.ConversationalViewStateManager;
import com.amazon.aria.conversationalstate.DeviceStateClientHandle;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.conversationalstate.SequencerState;
import com.amazon.aria.metric.MetricsContext;
import com.amazon.aria.metric.upf.UpfMetricsEmissionHandler;
import com.amazon.aria.network.NetworkRequestFactory;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.settings.AriaOptions;
import com.amazon.aria.utils.ContextClientWrapper;
import com.amazon.aria.utils.ContextHelper;
import com.amazon.aria.utils.DeferredWorkQueue;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;

import dagger.Lazy;

import java.util.HashSet;

import inject.LazyProviders;
import inject.Provider2;

public final class ApplicationComponent implements NpsComponent {

  public Provider2 timeoutProvider;

  public Provider2 metricsContextProvider;

  public Provider2 presenterProvider;

  public Provider2 analyticsProvider;

  public Provider2 dmProvider;

  public Provider2 discoveryProvider;

  public Provider2 lifecycleProvider;

  public Provider2 endpointStateProvider;

  public Provider2 endpointProvider;

  public Provider2 presentationProvider;

  public Provider2 recoveryManagerProvider;

  public Provider2 packageCacheProvider;

  public Provider2 fallbackProvider;

  public Provider2 httpProvider;

  public Provider2 documentManagerProvider;

  public Provider2<ContextClientWrapper> contextClientProvider;

  public Provider2 deviceProvider;

  public Provider2 displayProvider;

  public Provider2 compositionProvider;

  public Provider2 appProvider;

  public Provider2 voiceProvider;

  public Provider2<DomainMetricsBroadcaster> domainProvider;

  public Provider2 inputProvider;

  public Provider2 environmentProvider;

  public Provider2 visualProvider;

  public Provider2 falseEndpointingStatusCallbackProvider;

  public Provider2 contextProvider;

  public Provider2 orchestratorProvider;

  public Provider2 eventProvider;

  public Provider2 viewhostConfigProvider;

  public Provider2 uadProvider;

  public Provider2 csmProvider;

  public Provider2 prefsProvider;

  public Provider2 proactiveProvider;

  public Provider2 sensoryProvider;

  public Provider2 documentViewhostProvider;

  public Provider2 settingsStoreProvider;

  public Provider2 documentInteractorProvider;

  public Provider2 aplProvider;

  public Provider2 npsViewhostProvider;

  public Provider2 settingsWrapperProvider;

  public Provider2 npsInteractorProvider;

  public Provider2 csmRegistryProvider;

  public Provider2 requestProvider;

  public Provider2 blinkProvider;

  public Provider2 dispatcherProvider;

  public Provider2 callbackProvider;

  public Provider2 capabilityServiceProvider;

  public Provider2 clientHandleProvider;

  public Provider2 reporterProvider;

  public Provider2 presentationClientProvider;

  public Provider2 mshProvider;

  public Provider2 presentationWrapperProvider;

  public Provider2 openApiProvider;

  public Provider2 tsbEmitterProvider;

  public Provider2 networkProvider;

  public Provider2 executorProvider;

  public Provider2 mediaPlayerAppProvider;

  public Provider2 pathResolverProvider;

  public Provider2 wifiProvider;

  public Provider2 geocoderProvider;

  public Provider2 okHttpProvider;

  public Provider2 rendererProvider;

  public Provider2 processorProvider;

  public Provider2 locationProvider;

  public Provider2 storageProvider;

  public Provider2 alexaDisplayProvider;

  public Provider2 alertManagerProvider;

  public Provider2 schedulerProvider;

  public Provider2 formatterProvider;

  public Provider2 featureProvider;

  public Provider2 verifierProvider;

  public Provider2 executorServiceProvider;

  public Provider2<DeferredWorkQueue> deferredWorkProvider;

  public Provider2 simClientProvider;

  public Provider2<ContextHelper> contextHelperProvider;

  public Provider2<PresenterStack> presenterStackProvider;

  public Provider2 amazonInputManagerProvider;

  public Provider2 ariaMetricsProvider;

  public Provider2 directiveClientWrapperProvider;

  public Provider2<AriaOptions> optionsProvider;

  public Provider2 requestHandlerMetricsProvider;

  public Provider2 packageManagerClientProvider;

  public Provider2<EmbeddedWindowDisplayHandler> embeddedWindowDisplayHandlerProvider;

  public Provider2 packageManagerHolder;

  public Provider2 localTimeOffsetProvider;

  public Provider2 linkTypeRequestHandlerProvider;

  public Provider2 deeplinkRequestHandlerProvider;

  public Provider2 transcriptionProvider;

  public Provider2 metricsV2Provider;

  public Provider2<DeviceStateClientHandle> tapToStopProvider;

  public Provider2 viewStateManagerProvider;

  @Override
  public final Viewhost getNpsViewhost() {
    return (Viewhost) npsViewhostProvider.get();
  }

  @Override
  public final ViewhostDocumentController getNpsInteractor() {
    // MiscProvider's default branch calls this and null-checks the cast result, which
    // DaggerRenderingComponent then uses as an input to telemetryProvider.
    return (ViewhostDocumentController) npsInteractorProvider.get();
  }

  @Override
  public final IOpenUrlCallback getOpenUrlCallback() {
    // The callback comes from requestProvider; a value that is not an IOpenUrlCallback fails here
    // with ClassCastException on each call.
    return (IOpenUrlCallback) requestProvider.get();
  }

  @Override
  public final Viewhost getProactiveViewhost() {
    return (Viewhost) proactiveProvider.get();
  }

  @Override
  public final Lazy getDeviceSupportKey() {
    // Passes featureProvider itself rather than its value, so this method makes no get() call on
    // it.
    return LazyProviders.lazy(featureProvider);
  }

  @Override
  public final ViewhostDocumentController getDocumentInteractor() {
    return (ViewhostDocumentController) documentInteractorProvider.get();
  }

  @Override
  public final Viewhost getDocumentViewhost() {
    return (Viewhost) documentViewhostProvider.get();
  }

  /**
   * Returns reference to the settings store
   */
  public final AriaConfiguration getSettingsStore() {
    // ComponentProvider case 1 reads this getter and null-checks the result before
    // DaggerRenderingComponent uses it as settingsStoreProvider.
    return (AriaConfiguration) settingsStoreProvider.get();
  }

  /**
   * Returns the context
   */
  public final Context getContext() {
    // ComponentProvider case 0 uses this; the raw provider value is cast to the Android Context.
    return (Context) contextProvider.get();
  }

  /**
   * Returns reference to the document manager
   */
  public final DocumentManager getDocumentManager() {
    // MiscProvider case 1 supplies this DocumentManager to DaggerRenderingComponent's
    // documentManagerFactory.
    return (DocumentManager) documentManagerProvider.get();
  }

  /**
   * Returns reference to the endpoint state provider
   */
  public final EndpointStateProvider getCsmManager() {
    // Backed by endpointStateProvider; UtilityProvider case 1 reads it.
    return (EndpointStateProvider) endpointStateProvider.get();
  }

  /**
   * Returns reference to the intent sequencer
   */
  public final IntentSequencer getCsmSession() {
    // Backed by endpointProvider; MiscProvider case 3 reads it for DaggerRenderingComponent's
    // csmSessionProvider, which several directive handlers share.
    return (IntentSequencer) endpointProvider.get();
  }

  /**
   * Returns reference to the metrics context
   */
  public final MetricsContext getMetricReporter() {
    // UtilityProvider case 3 exposes this as DaggerRenderingComponent's metricReporterProvider.
    return (MetricsContext) metricsContextProvider.get();
  }

  /**
   * Returns reference to the sequencer state
   */
  public final SequencerState getCsmConfig() {
    // The value comes from okHttpProvider and is cast to SequencerState, so whatever that field
    // supplies must be a SequencerState or the call throws ClassCastException.
    return (SequencerState) okHttpProvider.get();
  }

  /**
   * Returns reference to the network request factory
   */
  public final NetworkRequestFactory getNetworkClient() {
    // Backed by aplProvider; ComponentProvider case 5 returns it, and DaggerRenderingComponent
    // passes that as pathProvider to both NetworkProviderFactory instances.
    return (NetworkRequestFactory) aplProvider.get();
  }

  /**
   * Returns reference to the UPF metrics emission handler
   */
  public final UpfMetricsEmissionHandler getUpfReporter() {
    // Casts reporterProvider's value; a value of another type throws ClassCastException on each
    // call.
    return (UpfMetricsEmissionHandler) reporterProvider.get();
  }

  /**
   * Returns the window overlay states the view state manager keeps until the last overlay stops
   */
  public final HashSet overlayStateHolder() {
    // Returns the manager's own pendingStates set, not a copy, so adding or removing entries
    // changes the state the manager holds.
    return ((ConversationalViewStateManager) viewStateManagerProvider.get()).pendingStates;
  }
}
