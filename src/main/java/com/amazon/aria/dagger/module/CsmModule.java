/*
 * Supplies Dagger bindings for the conversational-state side of the app: speech-service clients
 * (display, presentation, device state, settings, endpoint state, SimClient), thin wrappers around
 * them, and the IntentSequencer that receives many of these objects together. Clients that depend
 * on an optional system service check for it first. The display and presentation clients come back
 * as null when their service is missing, while SimClient registration failures are only logged.
 * Parameters marked @NonNull are checked explicitly and throw NullPointerException naming the
 * parameter; unmarked parameters are passed on unchecked.
 */
package com.amazon.aria.dagger.module;

import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.SimClient;
import amazon.speech.simclient.context.ContextClient;
import amazon.speech.simclient.devicestate.DeviceStateClient;
import amazon.speech.simclient.directive.DirectiveClient;
import amazon.speech.simclient.display.AlexaDisplayClient;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.v3.EndpointStateClient;
import amazon.speech.simclient.event.EventClient;
import amazon.speech.simclient.focus.ExplicitFocusClient;
import amazon.speech.simclient.presentation.AlexaPresentationClient;
import amazon.speech.simclient.presentation.OnServiceDisconnect;
import amazon.speech.simclient.settings.SettingsClient;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.apl.overlay.wrapper.OverlayScreenSettingsWrapper;
import com.amazon.aria.ExpiringIntentManager;
import com.amazon.aria.PartialScreenManager;
import com.amazon.aria.PresenterStack;
import com.amazon.aria.conversationalstate.CsmRegistry;
import com.amazon.aria.conversationalstate.ClientHandleFactory;
import com.amazon.aria.conversationalstate.ConversationalViewStateManager;
import com.amazon.aria.conversationalstate.DeviceStateClientHandle;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.conversationalstate.PresentationClientWrapper;
import com.amazon.aria.conversationalstate.SettingsClientWrapper;
import com.amazon.aria.conversationalstate.WindowStatusListener;
import com.amazon.aria.csm.skilllaunchmanager.AlwaysAllowLaunchPolicy;
import com.amazon.aria.csm.skilllaunchmanager.InterruptionAwareLaunchPolicy;
import com.amazon.aria.csm.skilllaunchmanager.SkillLaunchPolicy;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.ScreenOrientationProvider;
import com.amazon.aria.network.CommonPackageCache;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.ContextHelper;
import com.amazon.aria.utils.DirectiveClientWrapper;

import app.latency.LatencyRecorder;

import dagger.Lazy;
import dagger.Provides;

import lombok.NonNull;

/**
 * Holds no state. Each provider builds its result from its arguments or from system queries, so
 * calling the same provider twice gives two separate objects.
 */
public class CsmModule {
  /**
   * The listener is checked before the service lookup, so a null listener throws even on devices
   * without the service. The client is created only if BaseClient.serviceExists finds a service
   * for the given intent action under the given permission; otherwise the method returns null
   * without logging. The window status callback is registered before the client is returned, so no
   * caller receives an unregistered client.
   */
  @Provides
  public AlexaDisplayClient provideAlexaDisplayClient(Context paramContext, @NonNull WindowStatusListener paramWindowStatusListener) {
    if (paramWindowStatusListener == null)
      throw new NullPointerException("alexaWindowStatusCallback is marked non-null but is null"); 
    if (BaseClient.serviceExists(paramContext, new Intent("amazon.speech.sim.windowmanager.MultimodalWindowContract"), "amazon.speech.permission.ALEXA_DISPLAY")) {
      AlexaDisplayClient alexaDisplayClient = new AlexaDisplayClient(paramContext);
      alexaDisplayClient.registerWindowStatusCallback(paramWindowStatusListener);
      return alexaDisplayClient;
    } 
    return null;
  }

  /**
   * Logs an error and returns null when the presentation server is unavailable. Otherwise it
   * creates a new client bound to the given disconnect listener on each call.
   */
  @Provides
  public AlexaPresentationClient provideAlexaPresentationClient(Context paramContext, OnServiceDisconnect paramOnServiceDisconnect) {
    if (!AlexaPresentationClient.isAlexaPresentationServerAvailable(paramContext)) {
      Log.e("AppCsmModule", "Error registering AlexaPresentationClient or server unavailable");
      return null;
    } 
    return new AlexaPresentationClient(paramContext, paramOnServiceDisconnect);
  }

  @Provides
  public WindowStatusListener provideWindowStatusCallback() {
    return new WindowStatusListener();
  }

  /**
   * This method never resolves the endpoint state provider itself; it forwards the Lazy to the
   * manager unchanged.
   */
  @Provides
  public ConversationalViewStateManager provideEntitlementManager(Context paramContext, @NonNull Lazy<EndpointStateProvider> paramLazy) {
    if (paramLazy == null)
      throw new NullPointerException("entitlementStatusProvider is marked non-null but is null"); 
    return new ConversationalViewStateManager(paramContext, paramLazy);
  }

  @Provides
  public DeviceStateClient provideDeviceStateClient(Context paramContext) {
    return new DeviceStateClient(paramContext);
  }

  /**
   * The checks run in parameter order, so when several arguments are null the message names the
   * first one.
   */
  @Provides
  public EndpointStateProvider provideEndpointStateProvider(@NonNull EndpointStateClient paramEndpointStateClient, @NonNull EndpointStateIdentifier paramEndpointStateIdentifier, @NonNull CommonPackageCache paramCommonPackageCache) {
    if (paramEndpointStateClient == null)
      throw new NullPointerException("endpointStateClient is marked non-null but is null"); 
    if (paramEndpointStateIdentifier == null)
      throw new NullPointerException("endpointStateIdentifier is marked non-null but is null"); 
    if (paramCommonPackageCache == null)
      throw new NullPointerException("ariaLruPackageCache is marked non-null but is null"); 
    return new EndpointStateProvider(paramEndpointStateClient, paramEndpointStateIdentifier, paramCommonPackageCache);
  }

  /**
   * Builds the ExpiringIntentManager that provideOverlayManager later requires as a non-null
   * argument.
   */
  @Provides
  public ExpiringIntentManager provideAriaRuntime(@NonNull AriaConfiguration paramAriaConfiguration, @NonNull DirectiveClientWrapper paramDirectiveClientWrapper, @NonNull AbstractAriaMetrics paramAbstractAriaMetrics) {
    if (paramAriaConfiguration == null)
      throw new NullPointerException("ariaConfiguration is marked non-null but is null"); 
    if (paramDirectiveClientWrapper == null)
      throw new NullPointerException("directiveClientWrapper is marked non-null but is null"); 
    if (paramAbstractAriaMetrics == null)
      throw new NullPointerException("metricsPublisher is marked non-null but is null"); 
    return new ExpiringIntentManager(paramAriaConfiguration, paramDirectiveClientWrapper, paramAbstractAriaMetrics);
  }

  @Provides
  public DeviceStateClientHandle provideDeviceStateWrapper(DeviceStateClient paramDeviceStateClient) {
    return new DeviceStateClientHandle(paramDeviceStateClient);
  }

  @Provides
  public PresentationClientWrapper providePresentationWrapper(AlexaPresentationClient paramAlexaPresentationClient) {
    return new PresentationClientWrapper(paramAlexaPresentationClient);
  }

  @Provides
  public SettingsClientWrapper provideSettingsWrapper(SettingsClient paramSettingsClient) {
    return new SettingsClientWrapper(paramSettingsClient);
  }

  /**
   * The SimClient reaches the factory as a Lazy, so this method does not resolve it.
   */
  @Provides
  public ClientHandleFactory provideSimClientWrapper(Lazy<SimClient> paramLazy) {
    return new ClientHandleFactory(paramLazy);
  }

  /**
   * Only eight of the eleven dependencies are null-checked. The context, display client and
   * configuration pass unchecked, which lets a null display client from provideAlexaDisplayClient
   * reach the sequencer.
   */
  @Provides
  public IntentSequencer provideOverlayManager(Context paramContext, @NonNull OverlayScreenSettingsWrapper paramOverlayScreenSettingsWrapper, AlexaDisplayClient paramAlexaDisplayClient, AriaConfiguration paramAriaConfiguration, @NonNull PresenterStack paramPresenterStack, @NonNull PartialScreenManager paramPartialScreenManager, @NonNull SkillLaunchPolicy paramSkillLaunchPolicy, @NonNull AbstractAriaMetrics paramAbstractAriaMetrics, @NonNull LatencyRecorder paramLatencyRecorder, @NonNull ExpiringIntentManager paramExpiringIntentManager, @NonNull EndpointStateProvider paramEndpointStateProvider) {
    if (paramOverlayScreenSettingsWrapper == null)
      throw new NullPointerException("settingsWrapper is marked non-null but is null"); 
    if (paramPresenterStack == null)
      throw new NullPointerException("commandProcessor is marked non-null but is null"); 
    if (paramPartialScreenManager == null)
      throw new NullPointerException("partialScreenManager is marked non-null but is null"); 
    if (paramSkillLaunchPolicy == null)
      throw new NullPointerException("skillLaunchManager is marked non-null but is null"); 
    if (paramAbstractAriaMetrics == null)
      throw new NullPointerException("metricsPublisher is marked non-null but is null"); 
    if (paramLatencyRecorder == null)
      throw new NullPointerException("latencyMetricsService is marked non-null but is null"); 
    if (paramExpiringIntentManager == null)
      throw new NullPointerException("expiringIntentManager is marked non-null but is null"); 
    if (paramEndpointStateProvider == null)
      throw new NullPointerException("entitlementStatusProvider is marked non-null but is null"); 
    // The availability flag comes from a separate query of the display server, independent of
    // whether the injected display client is null. It is passed as the third constructor argument.
    boolean bool = AlexaDisplayClient.isAlexaDisplayServerAvailable(paramContext);
    return new IntentSequencer(paramContext, paramOverlayScreenSettingsWrapper, bool, paramAlexaDisplayClient, paramAriaConfiguration, paramPresenterStack, paramPartialScreenManager, paramSkillLaunchPolicy, paramAbstractAriaMetrics, paramLatencyRecorder, paramExpiringIntentManager, paramEndpointStateProvider);
  }

  /**
   * Binds the disconnect callback to a listener whose onDisconnect does nothing, so a disconnect
   * reported to this callback has no effect.
   */
  @Provides
  public OnServiceDisconnect provideDisconnectListener() {
    return new NoOpDisconnectListener();
  }

  @Provides
  public OverlayScreenSettingsWrapper provideOverlaySettings(Context paramContext, AlexaDisplayClient paramAlexaDisplayClient) {
    return new OverlayScreenSettingsWrapper(paramContext, paramAlexaDisplayClient);
  }

  /**
   * Always builds the orientation provider in mode 0.
   */
  @Provides
  public ScreenOrientationProvider provideOrientationProvider(Context paramContext) {
    return new OrientationMetricProvider(paramContext, 0);
  }

  @Provides
  public SettingsClient provideSettingsClient(Context paramContext) {
    return new SettingsClient(paramContext);
  }

  /**
   * The registry receives its settings wrapper by direct field assignment after construction, not
   * through its constructor.
   */
  @Provides
  public CsmRegistry provideSettingsCommandProcessor(SettingsClientWrapper paramSettingsClientWrapper) {
    CsmRegistry csmRegistry = new CsmRegistry();
    csmRegistry.settingsClientWrapper = paramSettingsClientWrapper;
    return csmRegistry;
  }

  @Provides
  public ContextHelper provideStorageHelper(Context paramContext) {
    return new ContextHelper(paramContext);
  }

  /**
   * Registers four handles in a fixed order (directive, event, context, explicit focus) inside one
   * try block. If any registration throws ServiceNotAvailableException, the ones after it are
   * skipped. The failure is logged with Log.wtf and the partly registered client is still
   * returned.
   */
  @Provides
  public SimClient provideSimClient(Context paramContext) {
    SimClient simClient = new SimClient();
    try {
      simClient.registerClient(paramContext, DirectiveClient.HANDLE);
      simClient.registerClient(paramContext, EventClient.HANDLE);
      simClient.registerClient(paramContext, ContextClient.HANDLE);
      simClient.registerClient(paramContext, ExplicitFocusClient.HANDLE);
    } catch (SimClient.ServiceNotAvailableException serviceNotAvailableException) {
      Log.wtf("AppCsmModule", "Error registering sim client. " + serviceNotAvailableException.getMessage());
    } 
    return simClient;
  }

  /**
   * Chooses the policy from a named system feature. When the package manager reports it, an
   * InterruptionAwareLaunchPolicy is returned; otherwise an AlwaysAllowLaunchPolicy. The choice is
   * logged at info level either way, and each call queries the package manager again.
   */
  @Provides
  public SkillLaunchPolicy provideSkillLaunchManager(Context paramContext) {
    if (paramContext.getPackageManager().hasSystemFeature("com.fireos.sdk.activity_interruption_manager")) {
      Log.i("AppCsmModule", "Phoenix SDK Activity Interruption Manager present, injecting ActivityIMSkillLaunchManager as the SkillLaunchManager");
      return new InterruptionAwareLaunchPolicy();
    } 
    Log.i("AppCsmModule", "Phoenix SDK Activity Interruption Manager not present, injecting GenericSkillLaunchManager as the SkillLaunchManager");
    return new AlwaysAllowLaunchPolicy();
  }
}
