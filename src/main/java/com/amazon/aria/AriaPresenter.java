/*
 * Drives the rendering of one directive-driven document for a single lifecycle owner and keeps its
 * timeout, session, metrics and extensions in step with the Android lifecycle. onCreate registers
 * the presenter with the render and recovery handlers, then calls startRendering with the launch
 * intent. startRendering resets metrics, builds the root config on a shared background thread,
 * creates a fresh extension registrar and passes the intent to processIntent, which hands it to
 * the first directive handler whose name matches the intent action. Document callbacks (onResult,
 * registerExtensions, onDocumentRender, onDocumentDisplayed) then store the interactor,
 * extensions, displayed payload and timeout. Pause, resume and stop take one of two paths chosen
 * by renderMode. onDestroy releases everything and nulls activityComponent and aplLayout, so the
 * presenter cannot be reused afterwards.
 */
package com.amazon.aria;

import amazon.speech.simclient.common.SimClient;
import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.focus.ExplicitFocusClient;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.amazon.alexa.transcriptionextension.TranscriptionExtension;
import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexaext.IExtension;
import com.amazon.alexaext.IExtensionProvider;
import com.amazon.alexaext.LocalExtensionProxy;
import com.amazon.alexaext.metricsextensionv2.MetricsExtensionV2;
import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.APLOptions;
import com.amazon.apl.android.Content;
import com.amazon.apl.android.DocumentSession;
import com.amazon.apl.android.LegacyLocalExtensionProxy;
import com.amazon.apl.android.RootConfig;
import com.amazon.apl.android.RootContext;
import com.amazon.apl.android.extension.IExtensionRegistration;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.cachepolicies.LifecycleObserverCachePolicy;
import com.amazon.apl.enums.DisplayState;
import com.amazon.apl.enums.ViewportMode;
import com.amazon.apl.extension.back.BackExtension;
import com.amazon.apl.extension.back.BackStack;
import com.amazon.apl.extension.back.BackStackDocument;
import com.amazon.apl.extension.back.IBackCallback;
import com.amazon.apl.extension.metrics.MetricsExtension;
import com.amazon.apl.handler.RequestHandler;
import com.amazon.apl.packagemanager.OperationResult;
import com.amazon.apl.payload.TimeoutType;
import com.amazon.apl.rive.extension.RiveExtension;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.request.UpdateViewStateRequest;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.conversationalstate.DeviceStateClientHandle;
import com.amazon.aria.conversationalstate.DirectiveCommand;
import com.amazon.aria.conversationalstate.DisplayClientController;
import com.amazon.aria.conversationalstate.DisplayClientHandle;
import com.amazon.aria.conversationalstate.SettingsClientWrapper;
import com.amazon.aria.conversationalstate.SimController;
import com.amazon.aria.conversationalstate.TapToStopCommand;
import com.amazon.aria.conversationalstate.TtsPlayerClientWrapper;
import com.amazon.aria.conversationalstate.TtsPlayerTask;
import com.amazon.aria.conversationalstate.WakeWordHandler;
import com.amazon.aria.conversationalstate.WindowUpdateCallback;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.DaggerRenderingComponent;
import com.amazon.aria.dagger.component.RenderingComponent;
import com.amazon.aria.device.DeviceProperties;
import com.amazon.aria.directive.DirectiveHandler;
import com.amazon.aria.directive.EmbeddedWindowHandler;
import com.amazon.aria.directive.ExecuteCommandsDirectiveHandler;
import com.amazon.aria.directive.ExecuteCommandsListener;
import com.amazon.aria.directive.RenderDocumentHandler;
import com.amazon.aria.document.DocumentHolder;
import com.amazon.aria.document.UnifiedDocumentRenderer;
import com.amazon.aria.extension.AlertsExtension;
import com.amazon.aria.extension.AttentionSystemExtension;
import com.amazon.aria.extension.AudioNormalizationExtension;
import com.amazon.aria.extension.ExtensionProxyProvider;
import com.amazon.aria.extension.MediaPauserExtension;
import com.amazon.aria.extension.PconExtension;
import com.amazon.aria.extension.RegistrationContext;
import com.amazon.aria.extension.WebFlowExtension;
import com.amazon.aria.interaction.InteractionHolder;
import com.amazon.aria.interaction.VoiceInteractionListener;
import com.amazon.aria.localpresentation.LocalRenderingHelper;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.minerva.MetricsServiceTelemetryProvider;
import com.amazon.aria.metric.upf.PresentationFatalMetric;
import com.amazon.aria.metric.upf.UpfMetricsEmissionHandler;
import com.amazon.aria.payload.DirectiveToken;
import com.amazon.aria.payload.EventLog;
import com.amazon.aria.provider.ProgramContentProvider;
import com.amazon.aria.receiver.NPSBroadcastReceiver;
import com.amazon.aria.recovery.RecoveryBackStackDocument;
import com.amazon.aria.recovery.RecoveryContext;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.settings.AriaOptions;
import com.amazon.aria.utils.ClientIdUtils;
import com.amazon.aria.utils.ContextClientWrapper;
import com.amazon.aria.utils.DeferredWorkQueue;
import com.amazon.aria.utils.DirectiveUtils;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;
import com.amazon.aria.utils.LogFormatter;
import com.amazon.aria.utils.PayloadUtils;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsInteraction;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;
import com.amazon.userperceivedfatals.client.InternalServiceClient;

import dagger.Lazy;

import clients.ClientHandle;

import gesture.GestureHandler;

import inject.LazyProviders;
import inject.NullChecks;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.core.OrientationPages;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AriaPresenter
  implements OverlayDocumentCallback, IBackCallback, IExtensionRegistration
{
  /**
   * Static, so every presenter shares this one thread. Root config builds submitted by different
   * presenters run one at a time, in the order they were submitted.
   */
  public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
  /**
   * Filled by an instance initializer of an anonymous HashMap subclass. Keys are exact upper-case
   * strings, so lookups are case-sensitive and an unknown name returns null.
   */
  public static final HashMap<String, ViewportMode> viewportModes = new HashMap<String, ViewportMode>()
  {
    {
      put("HUB", ViewportMode.kViewportModeHub);
      put("TV", ViewportMode.kViewportModeTV);
      put("PC", ViewportMode.kViewportModePC);
      put("AUTO", ViewportMode.kViewportModeAuto);
      put("MOBILE", ViewportMode.kViewportModeMobile);
    }
  };

  public final RenderingComponent appComponent;
  public DaggerRenderingComponent activityComponent;
  /**
   * Filled in the constructor in a fixed order. processIntent walks the list and stops at the
   * first handler whose directive name matches, so when two handlers share a name the earlier one
   * wins. Cleared in onDestroy.
   */
  public final ArrayList<DirectiveHandler> directiveHandlers;

  public APLLayout aplLayout;
  public APLOptions aplOptions;
  public DocumentInteractor viewHostInteractor;
  public RootConfig rootConfig;
  /**
   * Set by startRendering, awaited with a bounded wait in getRootConfig, and cancelled with
   * interruption by handleNewIntent and onDestroy.
   */
  public Future rootConfigFuture;
  public BackExtension backExtension;
  public MetricsExtension metricsExtension;
  public DocumentSession documentSession;
  public MediaPauserExtension mediaPauserExtension;
  public AttentionSystemExtension attentionExtension;
  public ExtensionRegistrar extensionRegistrar;
  public RegistrationContext extensionManager;
  public final SimController simController;
  public final DisplayClientController displayClientController;

  public WakeWordHandler interactionSubscription;
  public GestureHandler gestureHandler;
  public final String entitlement;
  public final InteractionHolder interactionTracker;

  public final boolean dismissOnOutsideTouch;
  /**
   * Set to currentPayload only in onDocumentRender, so it describes the document actually on
   * screen. It starts as an empty token, so handleTouchEvent and sendCommand can read it before
   * the first render.
   */
  public DirectiveToken documentPayload = DirectiveToken.emptyToken();
  /**
   * Replaced from every intent at the start of startRendering. processIntent and
   * registerExtensions dereference it, so it must be set before either runs.
   */
  public DirectiveToken currentPayload;
  public final DocumentManager documentManager;
  /**
   * processIntent checks it to send a directive to an already prepared document, sendCommand
   * passes whether an id is in it, and onDestroy re-embeds each entry and then clears it.
   */
  public final HashSet<String> renderedDocumentIds = new HashSet<String>();
  public final ArrayList<EmbeddedWindowHandler> pendingDocuments = new ArrayList<EmbeddedWindowHandler>();
  /**
   * Wrapped with Collections.synchronizedSet, so each add or remove is atomic, but iterating it
   * still needs a lock on the set. Cleared in onDestroy.
   */
  public final Set<String> pendingDocumentIds = Collections.synchronizedSet(new HashSet<String>());

  public final EmbeddedWindowDisplayHandler embeddedWindowDisplayHandler;
  public final AbstractAriaMetrics metricsCollector;
  public final ContextClientWrapper presenterState;
  public final AriaOptions settingsProvider;
  public final RecoveryContext recoveryStack;
  public final String requestId;
  public final LifecycleObserverCachePolicy.LifecycleObservable lifecycleObservable;
  /**
   * Given to the timeout controller in onDocumentDisplayed. onDestroy sets it to null.
   */
  public TimeoutType timeoutType = TimeoutType.SHORT;
  /**
   * Integer.MIN_VALUE acts as the marker for no explicit timeout, as onDocumentDisplayed logs it.
   * onResult may replace it, and onDestroy restores it.
   */
  public long timeoutMs = -2147483648L;
  public TtsPlayerClientWrapper teardownChannel;
  public OrientationPages orientationLock;

  /**
   * Registered in onResume only when the current token is in the allowed domains, and unregistered
   * and cleared in onPause, so at most one registration exists at a time.
   */
  public NPSBroadcastReceiver timeoutReceiver;
  /**
   * -1 means the counter has not been created. startRendering creates it once per presenter and
   * reuses it for later intents. registerExtensions increments it only when it is non-negative.
   */
  public int registrationMetricId = -1;
  public String presentationUri;
  /**
   * Null until rendersLocalDocument computes it. After that the cached value is returned, even if
   * the launch intent later changes.
   */
  public Boolean rendersLocalDocument;
  /**
   * Compared with 1 to choose between the DocumentInteractor path and the UnifiedDocumentRenderer
   * / UpdateViewStateRequest path in the lifecycle methods.
   */
  public int renderMode;
  public Lazy lazyRootConfigFactory;
  public final AriaConfiguration remoteSettings;
  // Time of the last interaction registered with the display client
  public long lastTouchTimeMs = 0L;
  public final TimeoutController presentationController;
  public final PresenterStack presenterRegistry;
  public final DeviceStateClientHandle tapToStopController;
  /**
   * Set to true in onDestroy before any resources are released. Being an AtomicBoolean, its value
   * is visible to other threads without further locking.
   */
  public final AtomicBoolean destroyed = new AtomicBoolean(false);
  public final DomainMetricsBroadcaster payloadReporter;
  /**
   * One EventLog per intentId. processIntent creates it, sendCommand appends to it,
   * reportIntentResult removes and broadcasts it, and onDestroy drops whatever is left. A
   * concurrent map allows these calls to come from different threads.
   */
  public final ConcurrentHashMap<String, EventLog> payloadsByIntentId = new ConcurrentHashMap<String, EventLog>();
  public final DocumentControllerRouter eventBroadcaster;
  /**
   * Gates the viewhost unbind and finishDocumentSafely in onDestroy, and the hidden view-state
   * update in onStop's unified branch. While false, the presenter leaves the document's state
   * alone.
   */
  public boolean ownsDocument = true;

  /**
   * Pulls most collaborators once from the two component graphs. appComponent must really be an
   * ApplicationComponent, or the cast throws ClassCastException. A null appComponent,
   * activitycomponent or aplLayout throws NullPointerException with the given message.
   */
  public AriaPresenter(RenderingComponent appComponent,
      DaggerRenderingComponent activitycomponent,
      APLLayout aplLayout, boolean dismissOnOutsideTouch, SimController simController,
      TimeoutController departureGate,
      LifecycleObserverCachePolicy.LifecycleObservable lifecycleObservable,
      DocumentManager documentManager,
      EmbeddedWindowDisplayHandler embeddedWindowDisplayHandler,
      String requestId)
  {
    final Handler mainThread = new Handler(Looper.getMainLooper());
    this.appComponent = Objects.requireNonNull(appComponent, "appComponent is marked non-null but is null");
    this.activityComponent = Objects.requireNonNull(activitycomponent, "activitycomponent is marked non-null but is null");
    this.aplLayout = Objects.requireNonNull(aplLayout, "aplLayout is marked non-null but is null");
    this.directiveHandlers = new ArrayList<DirectiveHandler>();
    this.simController = simController;
    this.displayClientController = activitycomponent.documentManagerProvider.get();
    ApplicationComponent applicationComponent = (ApplicationComponent) appComponent;
    this.presenterRegistry = applicationComponent.presenterStackProvider.get();
    this.presentationController = departureGate;
    // setTouchOutsideListenerEnabled casts whatever this lazy wrapper of timerProvider yields to
    // WakeWordHandler.
    this.lazyRootConfigFactory = LazyProviders.of(activitycomponent.timerProvider);
    this.metricsCollector = activitycomponent.documentControllerProvider.get();
    this.recoveryStack = activitycomponent.getRecoveryManager();
    this.dismissOnOutsideTouch = dismissOnOutsideTouch;
    this.settingsProvider = applicationComponent.optionsProvider.get();
    this.eventBroadcaster = activitycomponent.telemetryProvider.get();
    this.presenterState = applicationComponent.contextClientProvider.get();
    this.lifecycleObservable = lifecycleObservable;
    this.requestId = requestId;
    this.documentManager = documentManager;
    this.embeddedWindowDisplayHandler = embeddedWindowDisplayHandler;
    this.payloadReporter = applicationComponent.domainProvider.get();
    this.remoteSettings = applicationComponent.getSettingsStore();
    this.entitlement = applicationComponent.getCsmManager().cachedValue;
    this.tapToStopController = applicationComponent.tapToStopProvider.get();
    this.teardownChannel = activitycomponent.authProvider.get();
    // The presenter is passed in as the handler's callback target. handleTouchEvent feeds it
    // touches only when the entitlement is ENTITLED.
    this.gestureHandler = new GestureHandler(activitycomponent.getContext(), this);
    this.interactionTracker = activitycomponent.fallbackProvider.get();

    // The add order is the matching order used by processIntent.
    this.directiveHandlers.add(this.activityComponent.recoveryProvider.get());
    this.directiveHandlers.add(this.activityComponent.getDirectiveRouter());
    this.directiveHandlers.add(this.activityComponent.viewhostProvider.get());
    this.directiveHandlers.add(this.activityComponent.metricsProvider.get());
    this.directiveHandlers.add(this.activityComponent.clientProvider0.get());
    this.directiveHandlers.add(this.activityComponent.clientProvider1.get());
    this.directiveHandlers.add(this.activityComponent.clientProvider2.get());
    this.directiveHandlers.add(this.activityComponent.deviceInfoProvider.get());
  }

  /**
   * Runs commands against the current document through the interactor. Nothing happens while no
   * interactor is set, which is before onResult and after onDocumentFinish or onDestroy. All three
   * arguments must be non-null.
   */
  public final void sendCommand(String command, String matchedProperty, String intentId) {
    Objects.requireNonNull(command, "command is marked non-null but is null");
    Objects.requireNonNull(matchedProperty, "matchedProperty is marked non-null but is null");
    Objects.requireNonNull(intentId, "intentId is marked non-null but is null");
    DocumentInteractor viewhostInteractor = this.viewHostInteractor;
    if (viewhostInteractor != null) {
      DaggerRenderingComponent component = this.activityComponent;
      DirectiveToken payload = this.documentPayload;
      boolean contains = this.renderedDocumentIds.contains(matchedProperty);
      ExecuteCommandsDirectiveHandler handler = activityComponent.viewhostProvider.get();
      // Calling getClass() forces a NullPointerException here if the provider returned null,
      // before the listener is built.
      handler.getClass();
      // The ExecuteCommandsListener ties the outcome back to the handler and this intentId.
      // contains tells the interactor whether matchedProperty names an already rendered document.
      viewhostInteractor.renderDocument(component, payload, command, matchedProperty, contains, new ExecuteCommandsListener(handler, intentId), intentId);
      // Only intents that passed the metrics check in processIntent have an EventLog, so for other
      // intents nothing is appended.
      EventLog payload2 = payloadsByIntentId.get(intentId);
      if (payload2 != null) {
        payload2.addEvent("executeCommands", PayloadUtils.now());
      }
    }
  }

  /**
   * Chooses the same path split as the other lifecycle methods. IllegalArgumentException and
   * NullPointerException are logged and swallowed, so onDestroy always goes on to release the
   * rest.
   */
  public final void finishDocumentSafely() {
    Log.i("AriaPresenter", "finishDocument");

    try {
      if (androidx.fragment.app.J_2.a(1, this.renderMode)) {
        activityComponent.getDocumentController().finishDocument();
      } else { /* viewhost */
        DocumentHolder documentHolder = activityComponent.extensionProvider.get();
        DocumentInteractor interactor = this.viewHostInteractor;

        // throw null raises a NullPointerException, which the catch below logs.
        if (documentHolder == null) {
          throw null;
        }
        Objects.requireNonNull(interactor, "viewHostInteractor is marked non-null but is null");

        interactor.finishDocument();
      }
    } catch (IllegalArgumentException e) {
      Log.e("AriaPresenter", "Error in finishing document with reason- ", e);
    } catch (NullPointerException e) {
      Log.e("AriaPresenter", "Error in finishing document with reason- ", e);
    }
  }

  /**
   * Stores the interactor before anything else, because isResizingSupported and the later
   * lifecycle calls read the field. On the interactor path it reads settings right away; on the
   * unified path it asks the document handle for settings asynchronously through
   * DocumentSettingsHandler. When that handle is null, the error is logged and timeoutMs keeps its
   * current value.
   */
  @Override
  public final void onResult(DocumentInteractor viewHostInteractor) {
    Objects.requireNonNull(viewHostInteractor, "viewHostInteractor is marked non-null but is null");
    LogFormatter.logInfo("AriaPresenter", "onContentCreated", this.requestId, null);
    this.viewHostInteractor = viewHostInteractor;
    if (!(androidx.fragment.app.J_2.a(1, this.renderMode))) {
      DocumentInteractor interactor = this.viewHostInteractor;
      Objects.requireNonNull(interactor, "viewHostInteractor is marked non-null but is null");
      // When idleTimeout is not set, the default is the controller's seconds times 1000; for
      // example, 30 seconds gives 30000 ms. That int product is boxed as an Integer to match the
      // cast.
      this.timeoutMs = ((Integer)interactor.optSetting("idleTimeout", this.presentationController.getTimeoutSeconds() * 1000)).intValue();
      boolean tapToStop = ((Boolean)viewHostInteractor.optSetting("-stopExecutionOnBargeIn", Boolean.FALSE)).booleanValue();
      // ariaStop is read only when the negated setting is false. So the listener is enabled if
      // either setting is true, and disabled only when both are false.
      boolean ariaStop = !tapToStop && ((Boolean)viewHostInteractor.optSetting("stopExecutionOnBargeIn", Boolean.FALSE)).booleanValue();
      this.setTouchOutsideListenerEnabled(tapToStop || ariaStop);
      // Both calls depend on the supportsResizing setting. A resizable document lets the layout
      // handle size-driven configuration changes and releases the orientation lock; otherwise the
      // current angle is locked.
      this.aplLayout.setHandleConfigurationChangeOnSizeChanged(this.isResizingSupported());
      this.applyOrientationLock(this.isResizingSupported());
    } else {
      UnifiedDocumentRenderer renderer = activityComponent.getDocumentController();
      DocumentSettingsHandler callback = new DocumentSettingsHandler(this);
      DocumentHandle documentHandle = renderer.documentHandle;
      if (documentHandle == null) {
        Log.e("UnifiedDocumentRenderer", "Document Handle not available");
      } else {
        documentHandle.requestDocumentSettings(callback);
      }
    }
  }

  /**
   * Synchronized on the presenter, the same monitor used by processIntent and getRootConfig's slow
   * path.
   */
  public final synchronized APLOptions getAplOptions() {
    return aplOptions;
  }

  /**
   * Returns null when the owner from deviceProvider is not an IntentProvider, so every caller here
   * checks for null.
   */
  public final Intent getLaunchIntent() {
    LifecycleOwner lifecycleOwner = activityComponent.deviceProvider.get();
    if (lifecycleOwner instanceof IntentProvider) {
      IntentProvider reduxViewRoot = (IntentProvider)lifecycleOwner;
      return reduxViewRoot.getLaunchIntent();
    } else {
      return null;
    }
  }

  /**
   * Double-checked: if a config already exists it is returned without locking; otherwise the lock
   * is taken and the field is checked again. In both cases the current extensionRegistrar is
   * attached first, because startRendering replaces the registrar for every intent.
   */
  public final RootConfig getRootConfig() {
    RootConfig config = this.rootConfig;
    if (config != null) {
      config.extensionProvider(this.extensionRegistrar);
      return this.rootConfig;
    }
    RootConfig result;
    synchronized (this) {
      if (this.rootConfig == null) {
        try {
          Future future = this.rootConfigFuture;
          AriaConfiguration configuration = this.remoteSettings;
          long initTimeInMs;
          try {
            // Wait time comes from remote configuration. If reading it throws, for example because
            // the key is missing, the wait falls back to 50 ms.
            initTimeInMs = configuration.getConfig().getLong("rootConfigInitWaitTimeInMilli");
          } catch (Exception e) {
            Log.w("AriaConfiguration", "Error reading root config initialization wait time");
            initTimeInMs = 50L;
          }
          // Throws TimeoutException when the wait runs out, CancellationException when
          // handleNewIntent cancelled the task, and NullPointerException when no future was
          // submitted. All of these lead to the fallback below.
          future.get(initTimeInMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
          // Each failure is counted once, and a config is then built synchronously from appModule,
          // so callers always receive a config even if the background build is slow.
          Log.e("AriaPresenter", "Failed to get root config instance from future object.", e);
          int timeoutExceptionCounterId = this.metricsCollector.createMetricId("Aria", "RootConfigFailureCount", ITelemetryProvider.Type.COUNTER);
          this.metricsCollector.incrementCount(timeoutExceptionCounterId);
          DaggerRenderingComponent component = activityComponent;
          Context context = component.contextProvider.get();
          RootConfig created = component.appModule.provideRootConfig(context);
          NullChecks.checkNotNull(created);
          this.rootConfig = created;
        }
      }
      this.rootConfig.extensionProvider(this.extensionRegistrar);
      result = this.rootConfig;
    }
    return result;
  }

  @Override
  public final void goBack(BackStackDocument backStackDocument) {
    Objects.requireNonNull(backStackDocument, "backStackDocument is marked non-null but is null");
    ArrayList<Intent> entryStack = this.recoveryStack.session.intents;
    if (entryStack.size() > 0) {
      entryStack.remove(entryStack.size() - 1);
    }

    this.aplLayout.post(new BackStackRestoreTask(this, backStackDocument));
  }

  /**
   * True when the intent sets the RendersLocalDocument extra, when it is a local document intent,
   * or when it is a VIEW action (matched case-insensitively) whose data is a valid package URI.
   * Because && binds tighter than ||, the package check applies only to the VIEW case. A null
   * launch intent caches false.
   */
  public final boolean rendersLocalDocument() {
    // Computed once from the launch intent and cached
    if (this.rendersLocalDocument == null) {
      Intent launchIntent = getLaunchIntent();
      boolean renders = launchIntent != null && (launchIntent.getBooleanExtra("RendersLocalDocument", false) || DirectiveUtils.isLocalDocumentIntent(launchIntent) || "android.intent.action.VIEW".equalsIgnoreCase(launchIntent.getAction()) && DirectiveUtils.isValidPackageUri(launchIntent.getData()));
      this.rendersLocalDocument = renders;
    }

    return this.rendersLocalDocument;
  }

  /**
   * Reads supportsResizing from the document's settings. Without an interactor the answer is
   * false.
   */
  public final boolean isResizingSupported() {
    DocumentInteractor interactor = this.viewHostInteractor;
    if (interactor != null) {
      Boolean supported = (Boolean)interactor.optSetting("supportsResizing", Boolean.FALSE);
      return supported;
    } else {
      return false;
    }
  }

  public final boolean dispatchKeyEvent(KeyEvent event) {
    // Action 0 is KeyEvent.ACTION_DOWN, so one press and release counts once as user activity.
    boolean isDown = event.getAction() == 0;
    // Volume and mute keys do not count as user activity
    if (isDown && event.getKeyCode() != 25 && event.getKeyCode() != 24 && event.getKeyCode() != 164) {
      this.presentationController.onKeyEvent(event);
    }

    // After onDestroy nulls the layout, key events are reported as not handled.
    APLLayout layout = this.aplLayout;
    return layout != null ? layout.dispatchKeyEvent(event) : false;
  }

  /**
   * Replaces the shown document with a new intent: records it for recovery, saves the current
   * document on the back stack, detaches the attention callbacks, then renders.
   */
  public final void handleNewIntent(Intent intent) {
    TimeoutController timeoutController = this.presentationController;
    LogFormatter.logInfo("AriaPresenter", "onNewIntent", this.requestId, null);
    // Dropping the cached config makes the next getRootConfig wait on the future that
    // startRendering submits for the new intent.
    if (this.rootConfig != null) {
      this.rootConfig = null;
      this.rootConfigFuture.cancel(true);
      this.rootConfigFuture = null;
    }

    RecoveryContext recovery = this.recoveryStack;
    recovery.getClass();
    // Only render-document intents (type not 0) are recorded. Normally the history is reset to
    // just this intent. While a recovery is in progress the intent is appended, and recovering is
    // then cleared, so only one intent is appended per recovery.
    if (DirectiveUtils.getRenderDocumentType(intent) != 0) {
      if (!recovery.recovering) {
        recovery.session.intents.clear();
      }
      recovery.recovering = false;
      recovery.session.addIntent(intent);
    }

    // Saving a snapshot needs an interactor, a registered back extension and a current document
    // id. The extras carry the payload, background, timeout, lock angle and extensions, so the
    // document can be restored with the same state later.
    if (this.viewHostInteractor != null) {
      BackExtension localBackExtension = this.backExtension;
      if (localBackExtension != null) {
        String top = localBackExtension.getDocumentId();
        if (top != null) {
          ITelemetryProvider.Type counterType = ITelemetryProvider.Type.COUNTER;
          ITelemetryProvider localMetricsCollector = this.metricsCollector;
          int metricId = localMetricsCollector.createMetricId("Aria", "BackStackAdd", counterType);
          // An IllegalStateException from building or adding the document marks the metric as
          // failed. Rendering of the new intent still goes ahead.
          try {
            BackStackDocument backStackDocument = new BackStackDocument(top, this.viewHostInteractor.getDocumentState())
              .putExtra("BACKSTACK_DIRECTIVE_TOKEN", this.documentPayload)
              .putExtra("BACKSTACK_DOCUMENT_BACKGROUND", this.aplLayout.getDocumentBackground())
              .putExtra("BACKSTACK_TIMEOUT_TYPE", timeoutController.getTimeoutType())
              .putExtra("BACKSTACK_TIMEOUT_SECONDS", timeoutController.getTimeoutSeconds());

            OrientationPages lock = this.orientationLock;
            if (lock != null) {
              backStackDocument.putExtra("BACKSTACK_SOFT_LOCK_ORIENTATION", lock.lockedAngle);
            }

            MetricsExtension localMetricsExtension = this.metricsExtension;
            if (localMetricsExtension != null) {
              backStackDocument.putExtra("BACKSTACK_METRICS_EXTENSION", localMetricsExtension);
            }

            Log.i("AriaPresenter", "Adding \"" + top + "\" to the backstack.");
            backStackDocument.putExtra("BACKSTACK_BACK_EXTENSION", this.backExtension);
            this.backExtension.addDocument(backStackDocument);
            localMetricsCollector.incrementCount(metricId);
          } catch (IllegalStateException e) {
            Log.e("AriaPresenter", "Unable to add document \"" + top + "\" to backstack.");
            localMetricsCollector.fail(metricId);
          }
        }
      }
    }

    // Unregisters the old document's attention extension from every state setting, so it stops
    // getting settings callbacks once the new intent takes over.
    AttentionSystemExtension localAttentionExtension = this.attentionExtension;
    if (localAttentionExtension != null) {
      for (String state : (List<String>) AttentionSystemExtension.stateSettings) {
        localAttentionExtension.settingsManager.unregisterCallback2(state, localAttentionExtension);
      }
    }

    // Runs last, so the back-stack snapshot above captures the old document's state before
    // rendering starts.
    this.startRendering(intent);
  }

  /**
   * Registers a display interaction, feeds gestures, and then either dismisses the presenter or
   * resets the inactivity countdown.
   */
  public final void handleTouchEvent(MotionEvent ev) {
    // Interactions are registered only when the shown payload has a presentation URI. For example,
    // with touches at 1000, 1300 and 1600 ms, the first and third are registered and the second is
    // skipped, because lastTouchTimeMs changes only on registration.
    if (!TextUtils.isEmpty(this.documentPayload.presentationUri)) {
      AbstractAriaMetrics metrics = this.metricsCollector;
      metrics.getClass();
      // Register at most one interaction every 500 ms
      if (SystemClock.elapsedRealtime() - this.lastTouchTimeMs >= 500L) {
        this.lastTouchTimeMs = SystemClock.elapsedRealtime();
        String windowId = this.documentPayload.windowId;
        DisplayClientController displayClient = this.displayClientController;
        displayClient.getClass();
        Log.i("DisplayClientController", "Calling AlexaDisplayClient windowInstanceRegisterInteraction with windowInstanceId: " + windowId);
        ClientHandle base = displayClient.getClient();
        if (base == null) {
          Log.e("DisplayClientController", "AlexaDisplayClient unavailable for RegisterInteraction");
        } else {
          // The registration is sent asynchronously through the client handle. When no client is
          // available, the touch is only logged.
          WindowUpdateCallback callback = new WindowUpdateCallback(displayClient, 2);
          base.dispatch("windowInstanceRegisterInteraction",
            new com.amazon.apl.android.component.RequestCallback(base, windowId, callback, 4));
        }
      }
    }

    // Raw coordinates are compared only with the layout's left and top edges, so touches to the
    // right of or below the layout never count as outside.
    float x = ev.getRawX();
    float y = ev.getRawY();
    boolean outsideScreen = x < 0.0F || y < 0.0F;
    View layout = this.aplLayout;
    boolean outsideLayout = layout != null && (x < layout.getX() || y < this.aplLayout.getY());

    // Gestures reach the detector only for the ENTITLED value; any other entitlement, including
    // null, skips it.
    if ("ENTITLED".equals(this.entitlement)) {
      ((GestureDetector) this.gestureHandler.gestureDetector).onTouchEvent(ev);
    }

    // A touch on screen but above or left of the layout dismisses the presenter
    if (!outsideScreen && outsideLayout && !this.dismissOnOutsideTouch) {
      Log.i("AriaPresenter", "Dismissing presenter due to touch event outside of layout");
      ((DismissListener)this.activityComponent.sharedPreferencesProvider.get()).onDismiss();
      return;
    }

    // Any touch that does not dismiss the presenter restarts the inactivity countdown.
    this.presentationController.onUserActivity();
  }

  /**
   * Synchronized on the presenter. The intent's action must be non-null, or replaceAll throws.
   * Control characters are stripped only from the copy used in log messages.
   */
  public final synchronized boolean processIntent(Intent intent) {
    Objects.requireNonNull(intent, "intent is marked non-null but is null");
    String action = intent.getAction();
    action = action.replaceAll("[\\x00-\\x1F\\x7F]", "");
    this.presentationUri = intent.getStringExtra("presentationUri");
    String traceId = intent.getStringExtra("TraceId");
    LogFormatter.logInfo("AriaPresenter", "process", this.requestId, "Processing intent(" + traceId + "): " + action);
    // Reads currentPayload, so startRendering must have set it first. When metrics broadcasting is
    // allowed for this directive, an EventLog is created and stored under the intent's intentId.
    boolean applicable = PayloadUtils.isMetricsBroadcastAllowed(this.presentationUri, this.currentPayload.presentationToken, intent.getStringExtra("DirectiveName"));
    if (applicable) {
      try {
        EventLog payload = new EventLog();
        String intentId = intent.getStringExtra("intentId");
        // A missing intentId throws here. The catch below logs it, so no EventLog is kept, but the
        // directive is still processed.
        Objects.requireNonNull(intentId, "intentId is marked non-null but is null");
        payloadsByIntentId.put(intentId, payload);
        payload.presentationSessionId = this.currentPayload.presentationSession.getId();
        payload.name = intent.getStringExtra("DirectiveName");
        payload.sequenceId = intent.getStringExtra("sequenceId");
        AbstractAriaMetrics metrics = this.metricsCollector;
        metrics.payload = payload;
        payload.addEvent("APLDirectiveReceived", PayloadUtils.timestampFromElapsed(intent.getLongExtra("ReceivedTimestamp", -1L)));
      } catch (NullPointerException e) {
        Log.e("AriaPresenter", "Exception while setting domain metric payload data", e);
      }
    }

    // Matches the unstripped action case-insensitively and returns the first matching handler's
    // result. If presentationUri names a document that is already rendered, the directive goes to
    // that prepared document with its own token.
    for (DirectiveHandler handler : this.directiveHandlers) {
      if (handler.directiveName.equalsIgnoreCase(intent.getAction())) {
        String token = this.currentPayload.presentationToken;
        handler.setMetricsService(this.metricsCollector);
        if (this.presentationUri != null && this.renderedDocumentIds.contains(this.presentationUri)) {
          return handler.handleDirective(((PreparedDocument)this.documentManager.get(this.presentationUri)).getToken(), this.presentationUri, intent, this);
        }
        // Otherwise the handler compares the directive with the document this presenter shows.
        boolean handled = handler.handleDirective(token, this.currentPayload.presentationUri, intent, this);
        if (!handled) {
          Log.e("AriaPresenter", LogFormatter.formatLogMessage("process", this.requestId, "intent could not be processed by handler " + action));
        }
        return handled;
      }
    }

    Log.e("AriaPresenter", LogFormatter.formatLogMessage("process", this.requestId, "No handler present to process " + action));
    return false;
  }

  /**
   * Order matters: currentPayload is set first, the metrics are reset, the root config future and
   * a new registrar are created, and processIntent runs last, because it and registerExtensions
   * depend on these.
   */
  public final void startRendering(Intent intent) {
    Objects.requireNonNull(intent, "intent is marked non-null but is null");
    this.currentPayload = DirectiveUtils.getDirectiveToken(intent);
    AbstractAriaMetrics metrics = this.metricsCollector;
    // Reset and all intent-derived metric fields are written while holding the metrics monitor, so
    // other code synchronized on it sees either the old state or the new one.
    synchronized (metrics) {
      metrics.resetState();
      metrics.updateProgramNameFromIntent(intent);
      if (DirectiveUtils.isPcdDirective(intent)) {
        metrics.presentationToken = DirectiveUtils.getDirectiveFromIntent(intent)
          .getKeys()
          .getString("interactionLabel", null);
        metrics.setLastInteractionLabel(metrics.presentationToken);
      }

      // Local renders count only when local rendering is enabled and the intent has no event_id.
      // Extras are decorated only when the required ones are present.
      if (metrics.ariaConfiguration.isLocalRenderingEnabled()
      && (DirectiveUtils.isLocalDocumentIntent(intent) && !intent.hasExtra("event_id"))) {
        if (metrics.hasRequiredExtras(intent)) {
          AbstractAriaMetrics.decorateLocalRenderingIntent(intent);
        }

        metrics.recordLocalRender("LocalPresentation");
      }

      metrics.handleRenderDocumentIntent(intent);
      metrics.startIntentTimers(intent);
      // A restored instance is counted, and latency tracking is switched off for it. For example,
      // RestoreInstance=true increments the program timer counter and disables the latency
      // service.
      boolean restoreFlag = intent.getBooleanExtra("RestoreInstance", false);
      if (restoreFlag) {
        metrics.incrementCount(metrics.programTimerId);
      }

      metrics.latencyMetricsService.setEnabled(!restoreFlag);
      // defaultTag is static, so it is shared by every presenter. It becomes null when the intent
      // has no event_id, and initiatorType defaults to -1.
      AbstractAriaMetrics.defaultTag = intent.getStringExtra("event_id");
      metrics.initiatorType = intent.getIntExtra("event_type", -1);
    }

    // The counter is created once per presenter and reused for later intents.
    if (this.registrationMetricId == -1) {
      this.registrationMetricId = this.metricsCollector.createMetricId("Aria", "MetricsExtV2RegistrationRequestCount", ITelemetryProvider.Type.COUNTER);
    }

    // The future is later awaited by getRootConfig with a bounded wait.
    this
      .rootConfigFuture = backgroundExecutor
      .submit(new AriaCallableTask(this, 0));
    // A fresh provider and registrar are built for every intent, and getRootConfig attaches the
    // newest one.
    DaggerRenderingComponent component = activityComponent;
    Context context = component.contextProvider.get();
    IExtensionProvider extensionProvider = component.coreModule.provideExtensionProvider(context);
    NullChecks.checkNotNull(extensionProvider);
    ExtensionRegistrar registrar = component.coreModule.provideExtensionRegistrar(extensionProvider);
    NullChecks.checkNotNull(registrar);
    this.extensionRegistrar = registrar;

    // Any exception from processIntent dismisses the presenter through onAplFinish. Its boolean
    // result is not checked here.
    try {
      this.processIntent(intent);
    } catch (Exception e) {
      Log.e("AriaPresenter", LogFormatter.formatLogMessage("processRenderDocumentIntent", this.requestId, "Aborting APL view inflation."), e);
      this.onAplFinish();
    }
  }

  /**
   * Removing the entry means each intentId is reported at most once; later calls, or ids with no
   * EventLog, return quietly. A null timestamp is replaced with the current time.
   */
  public final void reportIntentResult(String eventType, String timestamp, String intentId) {
    Objects.requireNonNull(intentId, "intentId is marked non-null but is null");
    EventLog payload = payloadsByIntentId.remove(intentId);
    if (payload == null) {
      return;
    }
    String theTimestamp = timestamp;
    if (timestamp == null) {
      theTimestamp = PayloadUtils.now();
    }
    payload.addEvent(eventType, theTimestamp);
    payloadReporter.broadcastMetrics(payload);
  }

  /**
   * Dismisses through the listener from sharedPreferencesProvider, which must be a DismissListener
   * or the cast throws.
   */
  @Override
  public final void onAplFinish() {
    LogFormatter.logInfo("AriaPresenter", "onAplFinish", this.requestId, null);
    ((DismissListener)this.activityComponent.sharedPreferencesProvider.get()).onDismiss();
  }

  /**
   * Rendering starts only when the owner is an IntentProvider. In that case the presenter is added
   * as a listener to the render and recovery handlers, the voice-interaction listener is
   * registered when a settings source exists, and the launch intent is rendered. For any other
   * owner, a fatal metric is emitted and nothing is rendered.
   */
  @Override
  public final void onCreate(LifecycleOwner lifecycleOwner) {
    LogFormatter.logInfo("AriaPresenter", "onCreate", this.requestId, null);
    if (lifecycleOwner instanceof IntentProvider) {
      this.activityComponent.getDirectiveRouter().listeners.add(this);
      this.activityComponent.recoveryProvider.get().listeners.add(this);
      this.documentSession = this.activityComponent.eventProvider.get();
      ExtensionHandler callback = new ExtensionHandler(this);
      InteractionHolder holder = this.interactionTracker;
      SettingsClientWrapper source = holder.source;
      if (source != null) {
        VoiceInteractionListener listener = new VoiceInteractionListener(callback);
        holder.listener = listener;
        source.registerCallback2("interacting", listener, true);
      }

      this.startRendering(((IntentProvider)lifecycleOwner).getLaunchIntent());
      return;
    }
    ApplicationComponent applicationComponent = (ApplicationComponent) this.appComponent;
    applicationComponent.getUpfReporter().emit(PresentationFatalMetric.FATAL_METRIC, getLaunchIntent(),
            UserPerceivedFatalsMetricEntry.MetricType.FATAL, UserPerceivedFatalsInteraction.InteractionType.VOICE, this.metricsCollector.programName);
    Log.wtf("AriaPresenter", "Failed to start rendering. Provided LifecycleOwner is not IntentProvider");
  }

  /**
   * Releases resources in order: unbind and finish an owned document, clear pending intents,
   * destroy the detector, detach listeners, finish extensions and controllers, then null the
   * fields. Because activityComponent and aplLayout become null, calling other methods afterwards
   * throws.
   */
  @Override
  public final void onDestroy(LifecycleOwner physicalAdapter) {
    LogFormatter.logInfo("AriaPresenter", "onDestroy", this.requestId, null);

    // Only an owned document on the viewhost path is unbound. A document owned elsewhere is left
    // bound.
    DocumentInteractor currentInteractor = this.viewHostInteractor;
    if (currentInteractor != null && currentInteractor.usesViewhost()) {
      if (this.ownsDocument) {
        this.viewHostInteractor.unbind();
      }
    }

    this.destroyed.set(true);
    if (this.ownsDocument) {
      this.finishDocumentSafely();
    }

    ((ApplicationComponent) this.appComponent)
      .getCsmSession()
      .pendingIntents
      .clear();
    // Destroys the detector and drops the handler, so a second onDestroy skips this step.
    WakeWordHandler wakeWordHandler = this.interactionSubscription;
    if (wakeWordHandler != null) {
      wakeWordHandler.detector.destroy();
      this.interactionSubscription = null;
    }
    this.activityComponent.getDirectiveRouter().listeners.remove(this);
    DaggerRenderingComponent component = activityComponent;
    Context context = component.contextProvider.get();
    // Finish is called on a provider obtained from coreModule at this point.
    IExtensionProvider extensionProvider = component.coreModule.provideExtensionProvider(context);
    NullChecks.checkNotNull(extensionProvider);
    extensionProvider.finish();
    this.presentationController.onDestroy();
    activityComponent.loggerProvider.get().onFinish();

    /* clear attributes */
    this.directiveHandlers.clear();
    // Restores the no-timeout marker that onDocumentDisplayed checks.
    this.timeoutMs = -2147483648L; // NO_TIMEOUT_IN_MS_SET
    this.timeoutType = null;
    DocumentSession session = this.documentSession;
    if (session != null) {
      session.end();
    }

    InteractionHolder interactor = interactionTracker;
    if (interactor != null) {
      VoiceInteractionListener listener = interactor.listener;
      if (listener != null) {
        SettingsClientWrapper source = interactor.source;
        if (source != null) {
          source.unregisterCallback2("interacting", listener);
          interactor.listener = null;
        }
      }
    }

    // The pending root config task is cancelled with interruption, and the field is cleared
    // whether or not a task existed.
    this.documentSession = null;
    this.rootConfig = null;
    if (this.rootConfigFuture != null) {
      this.rootConfigFuture.cancel(true);
    }
    this.rootConfigFuture = null;
    this.orientationLock = null;
    this.aplLayout = null;
    this.activityComponent = null;
    this.lazyRootConfigFactory = null;
    this.extensionRegistrar = null;

    // Each rendered document is re-embedded through the display handler while the interactor is
    // still set. This must happen before viewHostInteractor is nulled below, or nothing would be
    // embedded.
    for (String documentId : renderedDocumentIds) {
      if (viewHostInteractor != null) {
        viewHostInteractor.embedDocument(documentId, this.embeddedWindowDisplayHandler);
      }
    }
    renderedDocumentIds.clear();
    this.viewHostInteractor = null;
    this.presentationUri = null;
    gestureHandler = null;

    // Teardown is sent once, and the field is cleared so that repeating onDestroy does not send it
    // again.
    TtsPlayerClientWrapper channel = this.teardownChannel;
    if (channel != null) {
      channel.dispatch("teardown", new TtsPlayerTask(channel, 0));
      this.teardownChannel = null;
    }

    this.pendingDocumentIds.clear();

    lifecycleObservable.onFinish();

    // Removes the stored result payload for a local document launch. -1 means no payload id,
    // including when there is no launch intent.
    if (physicalAdapter instanceof IntentProvider) {
      long payloadId;
      Intent launchIntent = ((IntentProvider)physicalAdapter).getLaunchIntent();
      if (launchIntent == null) {
        payloadId = -1L;
      } else {
        payloadId = launchIntent.getLongExtra("local_document_payload_id", -1L);
      }
      if (payloadId != -1L) {
        RequestHandler.removeResultPayloadByPayloadId(payloadId);
      }
    }

    this.payloadsByIntentId.clear();
    this.presenterRegistry.presenters.remove(this);
  }

  @Override
  public final void onDocumentDisplayed() {
    OverlayDocumentCallback.super.onDocumentDisplayed();
  }

  /**
   * Clears the interactor and back extension, so sendCommand does nothing and handleNewIntent
   * skips the back-stack snapshot until a new document arrives. The presenter also leaves the
   * presenter stack, detaches attention callbacks and releases any orientation lock (-1).
   */
  @Override
  public final void onDocumentFinish() {
    LogFormatter.logInfo("AriaPresenter", "onDocumentFinish", this.requestId, null);
    this.viewHostInteractor = null;
    this.backExtension = null;
    this.presenterRegistry.presenters.remove(this);

    AttentionSystemExtension localAttentionExtension = this.attentionExtension;
    if (localAttentionExtension != null) {
      for (String state : (List<String>) AttentionSystemExtension.stateSettings) {
        localAttentionExtension.settingsManager.unregisterCallback2(state, localAttentionExtension);
      }
    }

    OrientationPages lock = this.orientationLock;
    if (lock != null) {
      lock.setLockedAngle(-1);
    }
  }

  /**
   * Gives up the media focus held by the media pauser extension, if that extension was registered.
   */
  @Override
  public final void onDocumentPaused() {
    MediaPauserExtension extension = this.mediaPauserExtension;
    if (extension != null) {
      extension.focusController.abandonFocus();
    }
  }

  /**
   * Called when the document renders. The payload being rendered becomes the displayed one, the
   * presenter joins the presenter stack, and the directive handled by the render handler is
   * acknowledged to the display client and reported to its render state.
   */
  @Override
  public final void onDocumentRender(RootContext rootContext) {
    Objects.requireNonNull(rootContext, "rootContext is marked non-null but is null");
    LogFormatter.logInfo("AriaPresenter", "onDocumentRender", this.requestId, null);
    this.documentPayload = this.currentPayload;
    this.simController.setCurrentPayload(this.currentPayload);
    PresenterStack registry = this.presenterRegistry;
    registry.getClass();
    registry.presenters.add(this);
    RenderDocumentHandler renderHandler = this.activityComponent.getDirectiveRouter();
    SimController session = renderHandler.sessionState;
    Directive directive = renderHandler.directive;
    DisplayClientHandle displayClient = session.clientProvider.directiveHandle();
    displayClient.dispatch("acknowledgeDirective", new DirectiveCommand(displayClient, directive, 1));
    renderHandler.renderState.onDirectiveReceived(renderHandler.directive);
  }

  @Override
  public final void onDocumentResumed() {
    OverlayDocumentCallback.super.onDocumentResumed();
  }

  /**
   * On the interactor path the document goes to the background state and the session is paused; on
   * the unified path a BACKGROUND view-state request with processing rate 0.0 is sent. The timeout
   * receiver is unregistered, the countdown paused and the document paused. Entitled devices
   * enable tap-to-stop here, and onResume disables it.
   */
  @Override
  public final void onPause(LifecycleOwner lifecycleOwner) {
    Objects.requireNonNull(lifecycleOwner, "lifecycleOwner is marked non-null but is null");
    String requestId = this.requestId;
    LogFormatter.logInfo("AriaPresenter", "onPause", requestId, null);
    if (!(androidx.fragment.app.J_2.a(1, this.renderMode))) {
      DocumentInteractor interactor = this.viewHostInteractor;
      if (interactor != null) {
        interactor.updateDisplayState(DisplayState.kDisplayStateBackground);
      }

      this.simController.pauseSession();
    } else {
      UpdateViewStateRequest request = UpdateViewStateRequest.builder()
        .callback(new VisualContextCallback(this))
        .displayState(com.amazon.apl.viewhost.primitives.DisplayState.BACKGROUND)
        .processingRate(0.0)
        .build();
      DocumentInteractor interactor = this.viewHostInteractor;
      if (interactor != null) {
        interactor.updateViewState(request);
      }
    }

    // Unregister failures are logged rather than thrown, and the field is cleared either way, so
    // the next onResume can register a new receiver.
    if (this.timeoutReceiver != null) {
      try {
        this.activityComponent.getContext().unregisterReceiver(this.timeoutReceiver);
      } catch (Exception throwable) {
        Log.w("AriaPresenter", "Failed to unregister TimeoutManager: " + throwable.getMessage());
      }
      this.timeoutReceiver = null;
    }

    this.presentationController.pauseCountdown();
    this.metricsCollector.finishRendering();
    if (this.viewHostInteractor != null) {
      LogFormatter.logInfo("AriaPresenter", "onPause", requestId, "Pausing APL.");
      this.viewHostInteractor.pauseDocument();
    }

    if ("ENTITLED".equals(this.entitlement)) {
      DeviceStateClientHandle tapToStop = this.tapToStopController;
      tapToStop.getClass();
      tapToStop.dispatch("enableTapToStop", new TapToStopCommand(tapToStop, 1));
    }
  }

  /**
   * Restores foreground state in reverse of onPause. With no interactor the timeout is set to 0,
   * which ends the experience rather than leaving a blank screen.
   */
  @Override
  public final void onResume(LifecycleOwner lifecycleOwner) {
    Objects.requireNonNull(lifecycleOwner, "lifecycleOwner is marked non-null but is null");
    String requestId = this.requestId;
    LogFormatter.logInfo("AriaPresenter", "onResume", requestId, null);
    this.presenterState.initialized = false;
    if (this.viewHostInteractor == null) {
      Log.i("AriaPresenter", "No ViewhostInteractor alive. Thus, terminating the experience to avoid blank screen.");
      this.presentationController.setTimeout(0L);
    }

    // The viewport mode comes from an integer resource, and the system UI flags are applied to the
    // root view only in hub mode.
    int viewportModeId = activityComponent.getContext().getResources().getInteger(2131427332);
    ViewportMode viewportMode = ViewportMode.valueOf(viewportModeId);

    AriaOptions options = this.settingsProvider;
    options.getClass();
    if (viewportMode == ViewportMode.kViewportModeHub) {
      View rootView = this.aplLayout.getRootView();
      rootView.setSystemUiVisibility(3846);
      rootView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(rootView));
    }

    // nowPlaying is set to true only for one specific presentation token, and is recomputed on
    // every resume when renderMode is not 1.
    SimController sessionState = this.simController;
    if (this.renderMode != 1) {
      if (this.currentPayload != null && "amzn1.as-tt.v1.Domain:Application:Music#TID#NowPlaying".equals(this.currentPayload.presentationToken)) {
        sessionState.nowPlaying = true;
      } else {
        sessionState.nowPlaying = false;
      }
    }

    /* not unified presentation */
    if (!(androidx.fragment.app.J_2.a(1, this.renderMode))) {
      sessionState.resumeSession();
    } else {
      // The unified path acquires explicit focus through a new DisplayClientHandle and records
      // currentTarget as the focused presentation.
      Log.i("SimController", "onResumeForUnified");
      sessionState.unifiedMode = false;
      ExplicitFocusClient explicitFocusClient = (ExplicitFocusClient)((SimClient)sessionState.clientProvider.simClient.get()).get(ExplicitFocusClient.HANDLE);
      DisplayClientHandle focusHandle = new DisplayClientHandle(explicitFocusClient);
      sessionState.explicitFocus.acquireFocus(focusHandle);
      sessionState.sessionFocus.putPresentation(sessionState.currentTarget);
    }
    this.presentationController.resumeCountdown();
    // The token is checked against the values of the allowed-domains map. When it matches, the
    // receiver updates the timeout and screen-lock controllers on the timeout-changed and timeOut
    // actions.
    if (this.currentPayload != null && this.remoteSettings.getDomainsAllowedForSendingErrorEvent().containsValue(this.currentPayload.presentationToken)) {
      NPSBroadcastReceiver receiver = new NPSBroadcastReceiver();
      this.timeoutReceiver = receiver;
      receiver.timeoutController = this.presentationController;
      receiver.screenLockController = this.activityComponent.fileProvider.get();
      IntentFilter intentFilter = new IntentFilter("com.amazon.alexa.nps.NPS_TIMEOUT_CHANGED");
      intentFilter.addAction("timeOut");
      this.activityComponent.getContext().registerReceiver(this.timeoutReceiver, intentFilter);
    }

    // With renderMode not 1, the display state is set to foreground before the document resumes.
    // Otherwise a FOREGROUND request with processing rate -1.0 is sent, with a callback that does
    // nothing.
    if (this.viewHostInteractor != null) {
      LogFormatter.logInfo("AriaPresenter", "onResume", requestId, "Resuming APL.");
      if (this.renderMode != 1) {
        this.viewHostInteractor.updateDisplayState(DisplayState.kDisplayStateForeground);
        this.viewHostInteractor.resumeDocument();
      } else {
        UpdateViewStateRequest request = UpdateViewStateRequest.builder()
          .callback(new NoOpViewStateCallback())
          .displayState(com.amazon.apl.viewhost.primitives.DisplayState.FOREGROUND)
          .processingRate(-1.0)
          .build();
        this.viewHostInteractor.updateViewState(request);
      }
    }

    if ("ENTITLED".equals(this.entitlement)) {
      DeviceStateClientHandle tapToStop = this.tapToStopController;
      tapToStop.getClass();
      tapToStop.dispatch("disableTapToStop", new TapToStopCommand(tapToStop, 0));
    }
  }

  @Override
  public final void onStart(LifecycleOwner lifecycleOwner) {
  }

  /**
   * On the interactor path the session is stopped and the document hidden. On the unified path the
   * window is hidden when a presentation URI exists, focus is removed, the session is cleaned up,
   * and an owned document receives a HIDDEN view state. Both paths tell the timeout controller the
   * presenter has stopped.
   */
  @Override
  public final void onStop(LifecycleOwner lifecycleOwner) {
    LogFormatter.logInfo("AriaPresenter", "onStop", this.requestId, null);
    if (!(androidx.fragment.app.J_2.a(1, this.renderMode))) {
      this.simController.stopSession();
      this.presentationController.onStop();
      DocumentInteractor it;
      if ((it = this.viewHostInteractor) != null) {
        it.updateDisplayState(DisplayState.kDisplayStateHidden);
        return;
      }
    } else {
      SimController sessionState = this.simController;
      Log.i("SimController", "onStopForUnified");
      if (!TextUtils.isEmpty(sessionState.currentTarget.presentationUri)) {
        String windowId = sessionState.currentTarget.windowId;
        sessionState.windowHandler.hideWindow(windowId);
      }

      sessionState.sessionFocus.removePresentation(sessionState.currentTarget);
      sessionState.cleanup();
      this.presentationController.onStop();
      UpdateViewStateRequest request = UpdateViewStateRequest.builder()
        .callback(new OnStopCallback())
        .displayState(com.amazon.apl.viewhost.primitives.DisplayState.HIDDEN)
        .processingRate(0.0)
        .build();
      DocumentInteractor interactor = this.viewHostInteractor;
      if (interactor != null && this.ownsDocument) {
        interactor.updateViewState(request);
      }
    }
  }

  /**
   * Enabling fetches the handler from the lazy provider and attaches a TapCancelTask. Disabling
   * only clears the callback, and does nothing if no handler was ever fetched.
   */
  public final void setTouchOutsideListenerEnabled(boolean enabled) {
    if (enabled) {
      this.interactionSubscription = (WakeWordHandler)this.lazyRootConfigFactory.get();
    }

    WakeWordHandler handler = this.interactionSubscription;
    if (handler != null) {
      handler.callback = enabled ? new TapCancelTask(this, 1) : null;
    }
  }

  /**
   * Does nothing without an orientation lock. A resizable document is unlocked (-1); otherwise the
   * lock is set to the current angle.
   */
  public final void applyOrientationLock(boolean resizingSupported) {
    OrientationPages lock = this.orientationLock;
    if (lock != null) {
      if (resizingSupported) {
        lock.setLockedAngle(-1);
        return;
      }
      lock.setLockedAngle(lock.currentAngle);
    }
  }

  /**
   * Delegates to the interface's default implementation.
   */
  @Override
  public final void registerExtensions(Content content, RootConfig rootConfig, IExtensionRegistration.Callback callback) {
    IExtensionRegistration.super.registerExtensions(content, rootConfig, callback);
  }

  /**
   * Runs once the document is visible. It publishes the program name, closes the loading overlay,
   * applies the timeout, runs deferred work, finishes metrics, sets the interaction owner, reports
   * local render success, and reports the DisplayedDocument event.
   */
  @Override
  public final void onDocumentDisplayed(long timestamp) {
    LogFormatter.logInfo("AriaPresenter", "onDocumentDisplayed", this.requestId, null);
    try {
      Context context = this.activityComponent.getContext();
      AbstractAriaMetrics metrics = metricsCollector;
      Uri programUri = ProgramContentProvider.CONTENT_URI;
      String programName = metrics.programName;
      ContentValues values = new ContentValues();
      // A null program name is written as an empty string. The inner catch covers the provider
      // update, and the outer one covers getting the context and building the values.
      values.put("programName", programName == null ? "" : programName);

      try {
        context.getContentResolver().update(ProgramContentProvider.CONTENT_URI, values, null, null);
      } catch (Exception throwable) {
        Log.e("ProgramContentProvider", "Failed to update foreground program", throwable);
      }
    } catch (Exception exception) {
      Log.e("AriaPresenter", "Failed to update foreground program", exception);
    }

    ApplicationComponent applicationComponent = (ApplicationComponent) this.appComponent;
    if (LoadingOverlayService.running) {
      Log.i("AriaPresenter", "Closing LoadingOverlayService to show rendered APL document");
      LoadingOverlayService.stopOverlayService(applicationComponent.getContext(), false);
    }

    // The timeout value is applied only when it is not the marker. For example, 30000 sets a
    // 30-second timeout, while the marker leaves only the type set.
    long timeout = this.timeoutMs;
    boolean hasTimeout = timeout != -2147483648L;
    Log.i("AriaPresenter", String.format("Setting timeout type: %s and and timeout value: %s", this.timeoutType,
        hasTimeout ? Long.valueOf(timeout) : "NO_TIMEOUT_IN_MS_SET"));

    this.presentationController.setTimeoutType(this.timeoutType);
    if (hasTimeout) {
      this.presentationController.setTimeout(this.timeoutMs);
    }

    applicationComponent.getNetworkClient().refreshCachedUrls();
    // Drains the queue until poll returns null. A runnable whose submission throws is logged, and
    // the loop moves on to the next one.
    DeferredWorkQueue workQueue = applicationComponent.deferredWorkProvider.get();
    // Run the work that was deferred until a document is displayed
    while (true) {
      Runnable runnable = (Runnable)workQueue.queue.poll();
      if (runnable == null) {
        break;
      }
      try {
        workQueue.executor.execute(runnable);
      } catch (Exception exception) {
        Log.wtf("DelayedWorkManager", "Failed to execute deferred work runnable", exception);
      }
    }

    ((AbstractAriaMetrics) applicationComponent.ariaMetricsProvider.get()).finishRendering();
    Intent intent = getLaunchIntent();
    UpfMetricsEmissionHandler upfReporter = applicationComponent.getUpfReporter();
    upfReporter.getClass();

    try {
      // Skipped on TV devices or without emit permission. Any failure is logged and does not stop
      // the rest of this method.
      if (!DeviceProperties.isTvDevice(upfReporter.context) && upfReporter.hasEmitPermission()) {
        ((InternalServiceClient)upfReporter.clientProvider.get())
          .setInteractionIdOwnerComponent(intent != null && intent.getStringExtra("event_id") != null
          ? intent.getStringExtra("event_id") : "", UpfMetricsEmissionHandler.appNameKey);
      }
    } catch (Exception e) {
      Log.e("UPFMetricsEmissionHandler", "Unable to set the interaction owner. Success will be discarded", e);
    }

    // Every launch intent receives a SUCCESS local render result.
    Intent localRenderIntent = getLaunchIntent();
    if (localRenderIntent != null) {
      LocalRenderingHelper.sendLocalRenderResult(this.activityComponent.getContext(), localRenderIntent, OperationResult.SUCCESS);
    }

    // Only a launch intent carrying intentId is reported, since reportIntentResult rejects null.
    if (intent != null && intent.getStringExtra("intentId") != null) {
      this.reportIntentResult("DisplayedDocument", PayloadUtils.timestampFromElapsed(timestamp), intent.getStringExtra("intentId"));
    }
  }

  /**
   * Registers client-id flags for the datastore and skill-connections extensions, then builds
   * every requested extension that settings grant and registers it with the registration context's
   * registrar. Requests that are not granted or not recognized are skipped. Afterwards, the typed
   * fields are filled from the recorded requests so that the lifecycle code can reach them.
   */
  @Override
  public final void registerExtensions(Content content, RootConfig rootConfig) {
    Objects.requireNonNull(content, "content is marked non-null but is null");
    Objects.requireNonNull(rootConfig, "rootConfig is marked non-null but is null");
    Set<String> allRequests = content.getExtensionRequests();
    DirectiveToken payload = this.currentPayload;
    // The client id is derived from the current payload's session and token, so currentPayload
    // must already be set.
    String clientId = ClientIdUtils.resolveClientId(payload.presentationSession, payload.presentationToken);

    // Calling getRootConfig may block for the configured wait if the background build is still
    // running.
    if (allRequests.contains("alexaext:datastore:10")) {
      this.getRootConfig().registerExtensionFlags("alexaext:datastore:10", Collections.singletonMap("clientId", clientId));
    }

    if (allRequests.contains("alexaext:skillconnections:10")) {
      this.getRootConfig().registerExtensionFlags("alexaext:skillconnections:10", Collections.singletonMap("clientId", clientId));
    }

    RegistrationContext extManager = this.extensionManager;

    // Creating local aplExtensions here
    Context context = activityComponent.getContext();
    BackStack backStack = activityComponent.clockProvider.get();
    RecoveryContext recoveryStack = activityComponent.getRecoveryManager();
    MetricsServiceTelemetryProvider telemetry = activityComponent.reportProvider.get();
    LifecycleOwner lifecycleOwner = activityComponent.deviceProvider.get();
    int registrationMetricId = this.registrationMetricId;

    // Calling getClass() throws NullPointerException if no registration context is set, after the
    // flags above were already registered.
    extManager.getClass();
    for (String request : allRequests) {
      if (!(extManager.extensionSettings.isExtensionGranted(request))) {
        continue;
      }
      com.amazon.apl.android.providers.IExtension aplExtension = null;
      IExtension alexaExtension = null;

      if ("aplext:backstack:10".equals(request)) {
        // The extension is responsible for the back button except in TV and mobile viewport modes.
        BackExtension aplExt = new BackExtension(backStack, this, this, this.getAplOptions().getUserPerceivedFatalCallback());
        ViewportMode viewportMode = ViewportMode.valueOf(context.getResources().getInteger(2131427332));
        aplExt.setResponsibleForBackButton(viewportMode != ViewportMode.kViewportModeTV
            && viewportMode != ViewportMode.kViewportModeMobile);

        ArrayList<BackStackDocument> recoveredDocuments = new ArrayList<BackStackDocument>();
        // Setting recovering makes the next handleNewIntent append to the history instead of
        // clearing it. For example, with three recorded intents, indices 0 and 1 become
        // placeholder documents with an empty id, holding only their directive token.
        recoveryStack.recovering = true;
        if (recoveryStack.completed) {
          recoveryStack.completed = false;

          // Rebuild the back stack from all but the latest recovered intent
          for (int index = 0; index < recoveryStack.session.intents.size() - 1; ++index) {
            Intent previousIntent = recoveryStack.session.getIntent(index);
            if (previousIntent != null) {
              DirectiveToken token = DirectiveUtils.getDirectiveToken(previousIntent);
              BackStackDocument document = new RecoveryBackStackDocument("", null);
              document.putExtra("BACKSTACK_DIRECTIVE_TOKEN", token);
              recoveredDocuments.add(document);
            }
          }
        }

        for (BackStackDocument document : recoveredDocuments) {
          aplExt.addDocument((RecoveryBackStackDocument) document);
        }

        aplExtension = aplExt;
      } else if ("aplext:metrics:10".equals(request)) { // METRICS V1
        MetricsExtension mext = new MetricsExtension(telemetry);
        aplExtension = mext;
        telemetry.metricsService.setMetricsExtension(mext);
      } else if ("aplext:metrics:20".equals(request)) { // METRICS V2 - alexaExtension
        // The metrics v2 extension comes from the global component. Its registration request is
        // counted only if startRendering has created the counter.
        alexaExtension = (MetricsExtensionV2) ((ApplicationComponent) AriaGlobals.INSTANCE.component).metricsV2Provider.get();
        if (registrationMetricId >= 0) {
          telemetry.metricsService.incrementCount(registrationMetricId);
        }
      } else if ("aplext:alerts:10".equals(request)) {
        AlertsExtension aplExt = new AlertsExtension();
        aplExtension = aplExt;
        // The context is held only through a WeakReference, so the extension does not keep it
        // reachable.
        aplExt.contextRef = new WeakReference<>(context);
      } else if ("aplext:mediapauser:10".equals(request)) {
        Objects.requireNonNull(context, "context is marked non-null but is null");
        Objects.requireNonNull(lifecycleOwner, "lifecycleOwner is marked non-null but is null");
        MediaPauserExtension mediaExt = new MediaPauserExtension(context);
        aplExtension = mediaExt;
        // The extension observes the owner's lifecycle, and this registration happens each time
        // the extension is requested.
        lifecycleOwner.getLifecycle().addObserver(mediaExt);
      } else if ("aplext:webflow:10".equals(request)) {
        Objects.requireNonNull(context, "context is marked non-null but is null");
        Objects.requireNonNull(lifecycleOwner, "lifecycleOwner is marked non-null but is null");
        PackageManager packageManager = context.getPackageManager();

        try {
          // getPackageInfo throws NameNotFoundException when the required browser package is
          // missing. The web flow extension is then not registered, and only an error is logged.
          packageManager.getPackageInfo("com.amazon.cloud9", 128);
          WebFlowExtension extension = new WebFlowExtension(context, this);
          aplExtension = extension;
          lifecycleOwner.getLifecycle().addObserver(extension);
        } catch (PackageManager.NameNotFoundException e) {
          Log.e("ExtensionRegistration", "Required browser package doesn't exist");
        }
      } else if ("aplext:attentionsystem:10".equals(request)) {
        SettingsClientWrapper settingsClient = (SettingsClientWrapper) ((ApplicationComponent) AriaGlobals.INSTANCE.component).settingsWrapperProvider.get();
        aplExtension = new AttentionSystemExtension(settingsClient);
      } else if ("aplext:pcon:10".equals(request)) {
        aplExtension = new PconExtension(context, this);
      } else if ("aplext:audionormalization:10".equals(request)) {
        Objects.requireNonNull(context, "context is marked non-null but is null");
        AudioNormalizationExtension extension = new AudioNormalizationExtension(context);
        aplExtension = extension;
        // Listens to document lifecycle events through the layout's presenter, so aplLayout must
        // be non-null here.
        this.aplLayout.getPresenter().addDocumentLifecycleListener(extension);
      } else if ("aplext:speechrecognitiontranscription:10".equals(request)) {
        alexaExtension = (TranscriptionExtension) ((ApplicationComponent) AriaGlobals.INSTANCE.component).transcriptionProvider.get();
      } else if ("aplext:riveanimation:10".equals(request)) {
        alexaExtension = new RiveExtension();
      }

      // Extensions built on providers.IExtension are wrapped in LegacyLocalExtensionProxy and
      // recorded in requests. Extensions built on alexaext IExtension are wrapped in
      // LocalExtensionProxy and are not recorded.
      ExtensionProxyProvider factory = extManager.extensionProxyProvider;
      ExtensionRegistrar registrar = extManager.extensionRegistrar;
      if (aplExtension != null) {
        factory.getClass();
        LegacyLocalExtensionProxy aplExtensionProxy = new LegacyLocalExtensionProxy(aplExtension);
        registrar.registerExtension(aplExtensionProxy);
        extManager.requests.put(request, aplExtension);
      }
      if (alexaExtension != null) {
        factory.getClass();
        LocalExtensionProxy alexaExtensionProxy = new LocalExtensionProxy(alexaExtension);
        registrar.registerExtension(alexaExtensionProxy);
      }
    }

    // Only recorded requests can fill these fields. An extension that was not granted or failed to
    // build leaves its field unchanged.
    if (this.extensionManager.requests.containsKey("aplext:backstack:10")) {
      this.backExtension = (BackExtension)this.extensionManager.requests.get("aplext:backstack:10");
    }
    if (this.extensionManager.requests.containsKey("aplext:metrics:10")) {
      this.metricsExtension = (MetricsExtension)this.extensionManager.requests.get("aplext:metrics:10");
    }
    if (this.extensionManager.requests.containsKey("aplext:mediapauser:10")) {
      this.mediaPauserExtension = (MediaPauserExtension)this.extensionManager.requests.get("aplext:mediapauser:10");
    }
    if (this.extensionManager.requests.containsKey("aplext:attentionsystem:10")) {
      this.attentionExtension = (AttentionSystemExtension)this.extensionManager.requests.get("aplext:attentionsystem:10");
    }
  }
}
