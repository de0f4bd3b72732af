/*
 * Handles a render-document directive by turning the intent into a payload, setting up the
 * presenter's APL options, root config, extensions and viewport scaling, and then rendering either
 * a prepared Link document or the payload's own document. handleDirective runs in a fixed order:
 * parse, reset per-request state, build options, fill environment and root properties, connect
 * extensions, set scaling, record launch latency, pick and start a renderer, and notify listeners.
 * Subclasses supply only parsePayload. The chosen DocumentInteractor is stored in documentRenderer
 * and handed to every registered ResultCallback.
 */
package com.amazon.aria.directive;

import amazon.speech.simclient.directive.SimClientUtils;
import amazon.speech.simclient.event.EventMetadata;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.fragment.app.J_2;

import inject.NullChecks;

import g2.a_2;
import g2.p_2;

import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexClient;
import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.APLController;
import com.amazon.apl.android.APLJSONData;
import com.amazon.apl.android.APLOptions;
import com.amazon.apl.android.ExtensionClient;
import com.amazon.apl.android.IAPLController;
import com.amazon.apl.android.audio.RuntimeAudioPlayerFactory;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.media.RuntimeMediaPlayerFactory;
import com.amazon.apl.android.providers.IImageLoaderProvider;
import com.amazon.apl.android.providers.ILocalTimeOffsetProvider;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.android.scaling.Scaling;
import com.amazon.apl.enums.DisplayState;
import com.amazon.apl.enums.RootProperty;
import com.amazon.apl.enums.ViewportMode;
import com.amazon.apl.payload.ExtensionSettings;
import com.amazon.apl.payload.RenderDocumentPayload;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.UserDataHolder;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.ContentCompleteCallback;
import com.amazon.aria.DocumentInteractor;
import com.amazon.aria.ExtensionHandler;
import com.amazon.aria.LegacyDocumentContract;
import com.amazon.aria.ResultCallback;
import com.amazon.aria.content.JsonContentDataRetriever;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.conversationalstate.DisplayClientHandle;
import com.amazon.aria.conversationalstate.SimController;
import com.amazon.aria.dagger.component.DaggerRenderingComponent;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.RenderingComponent;
import com.amazon.aria.device.DeviceProperties;
import com.amazon.aria.document.DocumentErrorCallback;
import com.amazon.aria.document.DocumentHolder;
import com.amazon.aria.document.UnifiedDocumentRenderer;
import com.amazon.aria.extension.ExtensionProxyProvider;
import com.amazon.aria.extension.ExtensionRegistrationBuilder;
import com.amazon.aria.extension.ExtensionWrapper;
import com.amazon.aria.extension.RegistrationContext;
import com.amazon.aria.extension.RegistrationRequest;
import com.amazon.aria.factory.EmbeddedDocumentRouter;
import com.amazon.aria.metric.MetricEvent;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.MetricsManager;
import com.amazon.aria.metric.upf.FatalCallback;
import com.amazon.aria.metric.upf.PresentationFatalMetric;
import com.amazon.aria.network.ImportTracker;
import com.amazon.aria.payload.DirectiveRequest;
import com.amazon.aria.payload.EventLog;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.DirectiveUtils;
import com.amazon.aria.utils.LogFormatter;
import com.amazon.aria.utils.PayloadUtils;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsInteraction;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;

import java.util.Objects;

import app.latency.CallbackHub;
import app.latency.LatencyRecorder;

import lombok.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses decide only how the intent becomes a RenderDocumentPayload; handleDirective is final,
 * so no subclass can change the setup order below.
 */
public abstract class RenderDocumentDirective extends DirectiveHandler {
    /**
     * Receives the payload's dataSources on each directive, or an empty JSONObject when the
     * payload has none, so this path never leaves jsonData null.
     */
    public final JsonContentDataRetriever contentStore;
    public final DocumentHolder intentDocumentHandler;
    /**
     * Callbacks notified in insertion order with the renderer picked by each handleDirective call;
     * the list starts empty.
     */
    public final ArrayList<ResultCallback> listeners;
    public final String logTag;
    /**
     * Its timerStarted flag is reset to false at the start of every render request.
     */
    public final ImportTracker requestState;
    /**
     * Passed to metrics.recordIntentReceived together with the intent once a renderer has been
     * chosen.
     */
    public final LatencyRecorder timings;
    /**
     * Supplies the settings for link documents (the timeout-customisation and error-event domains)
     * and holds the cache, document handle and key for the link path.
     */
    public final UnifiedDocumentRenderer unifiedRenderer;
    /**
     * Set by handleDirective to a link controller (4 or 1) or the legacy controller (3), then read
     * for the recordVUPL setting and passed to listeners; it keeps the last value between calls.
     */
    public DocumentInteractor documentRenderer;

    /**
     * name goes to the DirectiveHandler superclass; logTag is used for this class's own log lines.
     */
    public RenderDocumentDirective(String logTag, String name, JsonContentDataRetriever contentStore, ImportTracker requestState, DocumentHolder intentDocumentHandler, UnifiedDocumentRenderer unifiedRenderer, LatencyRecorder timings) {
        super(name);
        this.logTag = logTag;
        this.contentStore = contentStore;
        this.requestState = requestState;
        listeners = new ArrayList<ResultCallback>();
        this.intentDocumentHandler = intentDocumentHandler;
        this.unifiedRenderer = unifiedRenderer;
        this.timings = timings;
    }

    /**
     * Both return statements return true, including the one after a parse failure; exceptions
     * raised later, such as a malformed Link document or a missing intentId, propagate to the
     * caller instead.
     */
    @Override
    public final boolean handleDirective(@NonNull String token, String namespaceAndName, @NonNull Intent intent, AriaPresenter presenter) {
        final AbstractAriaMetrics metrics = this.metricsService;
        RenderDocumentPayload parsedPayload;
        // Counter metric for payload preparation: incremented before parsing and marked failed if
        // parsePayload throws DirectiveException.
        int timerForPreparingAPLAPayload = metrics.createMetricId("Aria", "RenderDocumentPreparePayload", ITelemetryProvider.Type.COUNTER);
        RenderingComponent appComponent = AriaGlobals.INSTANCE.component;
        try {
            metrics.incrementCount(timerForPreparingAPLAPayload);
            // On DirectiveException the error is logged, a RENDER_DOCUMENT_FAILED fatal for a
            // voice interaction is reported, and the directive counts as handled without anything
            // being rendered.
            parsedPayload = parsePayload(intent);
        } catch (DirectiveException e) {
            metrics.fail(timerForPreparingAPLAPayload);
            Log.wtf(logTag, "Error while handling render document.", e);
            ((ApplicationComponent) appComponent).getUpfReporter().emit(PresentationFatalMetric.RENDER_DOCUMENT_FAILED, intent, UserPerceivedFatalsMetricEntry.MetricType.FATAL, UserPerceivedFatalsInteraction.InteractionType.VOICE, metrics.programName);
            return true;
        }
        // Mode 1 marks a payload that detectLinkPayload reports as a link; every other payload
        // gets mode 3. The same mode is written to the presenter again after logging.
        int renderMode = !DirectiveUtils.detectLinkPayload(parsedPayload) ? 3 : 1;
        presenter.renderMode = renderMode;
        JSONObject dataSources = parsedPayload.getDataSources();
        contentStore.jsonData = dataSources == null ? new JSONObject() : dataSources;
        // Reset per request so the import tracker's timer starts anew for this document.
        this.requestState.timerStarted = false;
        LogFormatter.logInfo("AriaPresenter", "renderDocumentAvailable", presenter.requestId, null);
        presenter.renderMode = !DirectiveUtils.detectLinkPayload(parsedPayload) ? 3 : 1;
        // When a viewhost interactor from an earlier document still exists and the mode check
        // passes, that document is moved to background display state and finished before any new
        // setup touches the presenter.
        if (presenter.viewHostInteractor != null && !J_2.a(1, presenter.renderMode)) {
            Log.i("AriaPresenter", "Explicitly finishing");
            presenter.viewHostInteractor.updateDisplayState(DisplayState.kDisplayStateBackground);
            presenter.finishDocumentSafely();
        }
        // Registered on each call, so the presenter hears the lifecycle events of the document
        // about to be rendered.
        presenter.aplLayout.getPresenter().addDocumentLifecycleListener(presenter);
        ExtensionSettings extensionSettings = parsedPayload.getExtensionSettings();
        // Both handlers are queued on pendingDocuments, which the EmbeddedDocumentRouter built
        // below receives as its list of embedded-document handlers; the presentation handler is
        // added first.
        PackageEmbeddedUriHandler packageEmbeddedUriHandler = new PackageEmbeddedUriHandler(presenter.activityComponent.getContext(), presenter, presenter.embeddedWindowDisplayHandler);
        PresentationEmbeddedUriHandler presentationEmbeddedUriHandler = new PresentationEmbeddedUriHandler(presenter, presenter.embeddedWindowDisplayHandler, presenter.activityComponent.getContext(), presenter.documentManager);
        presenter.pendingDocuments.add(presentationEmbeddedUriHandler);
        presenter.pendingDocuments.add(packageEmbeddedUriHandler);
        // Hardware acceleration and the viewhost override config are both looked up by the
        // session's skill id and go into the configuration map given to the APL options.
        Boolean hardwareAccelerationEnabled = DirectiveUtils.isHardwareAccelerationEnabled(parsedPayload.getPresentationSession().getSkillId());
        JSONObject viewhostConfig = presenter.remoteSettings.getViewhostConfig(parsedPayload.getPresentationSession().getSkillId());
        a_2.a("overrideConfig", viewhostConfig);
        p_2 configMap = p_2.e(new Object[]{"isRuntimeHardwareAccelerationEnabled", hardwareAccelerationEnabled, "overrideConfig", viewhostConfig}, 2);
        EmbeddedDocumentRouter documentFactory = new EmbeddedDocumentRouter(presenter.pendingDocuments, presenter);
        // Each dependency for buildAplOptions is pulled from a provider on the activity component
        // and cast to the type the builder expects; the viewhost and time offset provider come
        // from the application component and are null-checked first.
        DaggerRenderingComponent activityComponent = presenter.activityComponent;
        IOpenUrlCallback openUrlCallback = (IOpenUrlCallback) activityComponent.preferenceEditorProvider.get();
        SimController simController = (SimController) activityComponent.directiveRouterProvider.get();
        TimeoutController timeoutController = (TimeoutController) activityComponent.controllerProvider.get();
        IImageLoaderProvider imageLoaderProvider = (IImageLoaderProvider) activityComponent.scheduleProvider.get();
        AbstractAriaMetrics metricsService = (AbstractAriaMetrics) activityComponent.documentControllerProvider.get();
        JsonContentDataRetriever dataRetriever = (JsonContentDataRetriever) activityComponent.discoveryProvider.get();
        IContentRetriever contentRetriever = (IContentRetriever) activityComponent.contentRetrieverProvider.get();
        IContentRetriever documentRetriever = (IContentRetriever) activityComponent.resolverProvider.get();
        IPackageLoader packageLoader = (IPackageLoader) activityComponent.requestProvider.get();
        ApplicationComponent applicationComponent = (ApplicationComponent) activityComponent.appComponent;
        Viewhost viewhost = applicationComponent.getDocumentViewhost();
        NullChecks.checkFromComponent(viewhost);
        ILocalTimeOffsetProvider localTimeOffsetProvider = (ILocalTimeOffsetProvider) applicationComponent.localTimeOffsetProvider.get();
        NullChecks.checkFromComponent(localTimeOffsetProvider);
        // The returned builder is then chained so the presenter acts as finish callback, extension
        // registration target and embedded-document owner, while extension grants are decided by
        // the payload's ExtensionSettings.
        APLOptions.Builder optionsBuilder = activityComponent.appModule.buildAplOptions(openUrlCallback, simController, timeoutController, imageLoaderProvider, metricsService, dataRetriever, contentRetriever, documentRetriever, packageLoader, viewhost, localTimeOffsetProvider);
        NullChecks.checkNotNull(optionsBuilder);
        // presenter.aplOptions is assigned here, before either rendering branch below runs.
        presenter.aplOptions = optionsBuilder.onAplFinishCallback(presenter).extensionRegistration(presenter).contentCompleteCallback(new ContentCompleteCallback(presenter)).telemetryProvider(presenter.metricsCollector).extensionMessageHandler(new ExtensionHandler(presenter)).extensionGrantRequestCallback(extensionSettings::isExtensionGranted).embeddedDocumentFactory(documentFactory).userPerceivedFatalCallback(new FatalCallback(presenter.getLaunchIntent(), presenter.appComponent, presenter.metricsCollector.programName)).configurationMap(configMap).build();
        // The scene-graph flag, false when the key is absent, is only recorded as a
        // ComponentRenderingType event; it does not change the render path in this method.
        boolean enableSceneGraph = viewhostConfig.optBoolean("-experimentalEnableSceneGraph", false);
        ((AbstractAriaMetrics) presenter.activityComponent.documentControllerProvider.get()).recordEvent("ComponentRenderingType", enableSceneGraph ? "Scenegraph" : "Legacy");
        // Each environment entry becomes a root config environment value: JSON objects are wrapped
        // as APLJSONData from their string form, any other value is set as environment.get returns
        // it. For example {"a":{"b":1},"c":2} sets a from the text {"b":1} and c to 2. A
        // JSONException on one key logs, calls onAplFinish and moves on to the next key.
        JSONObject environment = parsedPayload.getEnvironment();
        if (environment != null) {
            Iterator<String> keys = environment.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    JSONObject value = environment.optJSONObject(key);
                    if (value != null) {
                        APLJSONData jsonValue = APLJSONData.create(value.toString());
                        presenter.getRootConfig().setEnvironmentValue(key, jsonValue);
                    } else {
                        presenter.getRootConfig().setEnvironmentValue(key, environment.get(key));
                    }
                } catch (JSONException e) {
                    Log.e("AriaPresenter", LogFormatter.formatLogMessage("renderDocumentAvailable", presenter.requestId, "Exception while parsing RenderDocumentPayload."));
                    presenter.onAplFinish();
                }
            }
        }
        // Only local documents get the device's default locale as kLang; other documents receive
        // no kLang from this method.
        if (presenter.rendersLocalDocument()) {
            presenter.getRootConfig().set(RootProperty.kLang, Locale.getDefault().toLanguageTag());
        }
        presenter.getRootConfig().set(RootProperty.kRiveVersion, "7.0");

        // Initialize extensions.
        ExtensionRegistrationBuilder registrationBuilder = new ExtensionRegistrationBuilder();
        // The builder only gathers the multiplex client, registrar, proxy provider and settings;
        // the RegistrationContext is built from those fields directly and stored on the presenter.
        registrationBuilder.multiplexClient = (ExtensionMultiplexClient) presenter.activityComponent.clientConfigProvider.get();
        registrationBuilder.extensionRegistrar = presenter.extensionRegistrar;
        ExtensionProxyProvider extensionProxyProvider = registrationBuilder.extensionProxyProvider = (ExtensionProxyProvider) presenter.activityComponent.configProvider.get();
        registrationBuilder.extensionSettings = extensionSettings;
        ExtensionMultiplexClient builderClient = registrationBuilder.multiplexClient;
        ExtensionRegistrar registrar = registrationBuilder.extensionRegistrar;
        RegistrationContext extensionManager = new RegistrationContext(builderClient, registrar, extensionProxyProvider, extensionSettings, new CallbackHub(15));
        presenter.extensionManager = extensionManager;

        // Connect every requested extension with its registration request.
        HashMap<String, ExtensionWrapper> extensionWrappers = new HashMap<>();
        // For each requested extension URI, its settings are turned into a registration request
        // string, wrapped, and recorded in extensionWrappers keyed by URI; a repeated URI replaces
        // the earlier map entry.
        for (String uri : extensionManager.extensionSettings.getExtensionRequests()) {
            Map<String, Object> extensionConfig = extensionManager.extensionSettings.getSettings(uri);
            String registrationPayload = ExtensionClient.createRegistrationRequest(uri, extensionConfig);
            RegistrationRequest registrationRequest = new RegistrationRequest();
            registrationRequest.registration = registrationPayload;
            ExtensionWrapper wrapper = new ExtensionWrapper(uri, registrationRequest);
            extensionWrappers.put(uri, wrapper);
            ExtensionMultiplexClient multiplexClient = extensionManager.multiplexClient;
            // Connection happens under the wrapper's lock and only while its state is 1 and it has
            // no connection yet; a null result from connect disconnects the wrapper and logs, and
            // the loop goes on with the next URI.
            synchronized (wrapper) {
                Objects.requireNonNull(multiplexClient, "multiplexClient is marked non-null but is null");
                if (wrapper.state == 1 && wrapper.connection == null && (wrapper.connection = multiplexClient.connect(wrapper.uri, wrapper)) == null) {
                    wrapper.disconnect();
                    Log.e("BaseExtensionWrpr", "Failed to establish connection to an extension: " + wrapper.uri);
                }
            }
        }

        // Audio and media player factories come from activity component providers and are set on
        // the root config before any renderer is created below.
        presenter.getRootConfig().audioPlayerFactory((RuntimeAudioPlayerFactory) presenter.activityComponent.bundleProvider.get());
        presenter.getRootConfig().mediaPlayerFactory((RuntimeMediaPlayerFactory) presenter.activityComponent.cacheProvider.get());
        // The payload's timeout type is both stored on the presenter and pushed to the
        // presentation controller.
        presenter.timeoutType = parsedPayload.getTimeoutType();
        presenter.presentationController.onTimeoutTypeChanged(parsedPayload.getTimeoutType());
        List<Scaling.ViewportSpecification> viewportSpecifications;
        // Missing bounds default to a minimum of 1 and a maximum of Integer.MAX_VALUE, so an entry
        // with only shape and mode accepts every size above zero. shape and mode are required: if
        // either is absent, or an entry is not an object, the JSONException empties the whole
        // list, not just that entry.
        JSONArray rawSpecifications = parsedPayload.getSupportedViewports();
        if (rawSpecifications != null) {
            ArrayList<Scaling.ViewportSpecification> specifications = new ArrayList<>();
            try {
                for (int i = 0; i < rawSpecifications.length(); i++) {
                    JSONObject specification = rawSpecifications.getJSONObject(i);
                    int minWidth = specification.optInt("minWidth", 1);
                    int maxWidth = specification.optInt("maxWidth", Integer.MAX_VALUE);
                    int minHeight = specification.optInt("minHeight", 1);
                    int maxHeight = specification.optInt("maxHeight", Integer.MAX_VALUE);
                    // Only the exact string ROUND, matched case-sensitively, makes a round
                    // viewport.
                    boolean isRound = specification.getString("shape").equals("ROUND");
                    // A mode string not present in AriaPresenter.viewportModes falls back to the
                    // hub mode.
                    ViewportMode mode = (ViewportMode) AriaPresenter.viewportModes.get(specification.getString("mode"));
                    if (mode == null) {
                        mode = ViewportMode.kViewportModeHub;
                    }

                    Scaling.ViewportSpecification viewportSpecification = Scaling.ViewportSpecification.builder()
                            .minWidth(minWidth).maxWidth(maxWidth).minHeight(minHeight).maxHeight(maxHeight)
                            .round(isRound).mode(mode)
                            .build();
                    specifications.add(viewportSpecification);
                }
                viewportSpecifications = specifications;
            } catch (JSONException e) {
                viewportSpecifications = Collections.emptyList();
            }
        } else {
            viewportSpecifications = Collections.emptyList();
        }
        // Hub is the only mode passed to the layout's scaling, whatever modes the specifications
        // carry.
        List<ViewportMode> modes = Collections.singletonList(ViewportMode.kViewportModeHub);
        presenter.aplLayout.setScaling(10.0f, viewportSpecifications, modes);
        // On devices whose ro.product.model equals AEOCW ignoring case, a non-local document whose
        // specifications cover no 960x600 viewport gets its DPI overridden to 160. A spec with
        // width 480 to 1280 and height 400 to 800 contains 960x600, so no override happens; with
        // an empty list every non-local document is overridden.
        if ("AEOCW".equalsIgnoreCase(DeviceProperties.getSystemProperty("ro.product.model"))) {
            boolean found960x600Spec = false;
            for (Scaling.ViewportSpecification spec : viewportSpecifications) {
                // Bounds are inclusive on both axes, and one matching spec is enough.
                if (spec.getMinWidth() <= 960 && 960 <= spec.getMaxWidth() && spec.getMinHeight() <= 600 && 600 <= spec.getMaxHeight()) {
                    found960x600Spec = true;
                }
            }
            if (!presenter.rendersLocalDocument() && !found960x600Spec) {
                presenter.aplLayout.overrideDpi(160);
            }
        }

        // Record launch latency metrics.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        EventLog eventLog = metrics.payload;
        if (eventLog != null) {
            eventLog.addEvent("APLDocumentSentToViewhost", PayloadUtils.timestampFromElapsed(elapsedRealtime));
        }
        ITelemetryProvider.Type timerType = ITelemetryProvider.Type.TIMER;
        String componentName = metrics.ariaTag;
        // Each latency timer is started with an already-elapsed duration and stopped at once, so
        // it records the gap between two stored timestamps; a broadcast at 1000 ms and a launch at
        // 1250 ms record 250 ms. A timer is skipped when either of its timestamps is null.
        int intentToLaunchTimer = metrics.createMetricId(componentName, "IntentReceivedToLaunchActivity", timerType);
        MetricsManager eventTimestamps = (MetricsManager) metrics.metricsManagerService;
        Long broadcastReceivedTime = eventTimestamps.takeStartTime(MetricEvent.BROADCAST_RECEIVER_START);
        Long launchActivityTime = eventTimestamps.takeStartTime(MetricEvent.LAUNCH_ACTIVITY);
        if (broadcastReceivedTime != null && launchActivityTime != null) {
            metrics.startTimer(intentToLaunchTimer, TimeUnit.MILLISECONDS, launchActivityTime.longValue() - broadcastReceivedTime.longValue());
            metrics.stopTimer(intentToLaunchTimer);
        }
        int launchToCreatedTimer = metrics.createMetricId(componentName, "LaunchActivityToActivityCreated", timerType);
        Long activityStartTime = eventTimestamps.takeStartTime(MetricEvent.ACTIVITY_START);
        // The activity-creation start and end events are added only when an event log exists, but
        // the timer is recorded either way.
        if (launchActivityTime != null && activityStartTime != null) {
            EventLog creationLog = metrics.payload;
            if (creationLog != null) {
                creationLog.addEvent("APLActivityCreationStarted", PayloadUtils.timestampFromElapsed(launchActivityTime));
                metrics.payload.addEvent("APLActivityCreationEnded", PayloadUtils.timestampFromElapsed(activityStartTime));
            }
            metrics.startTimer(launchToCreatedTimer, TimeUnit.MILLISECONDS, activityStartTime.longValue() - launchActivityTime.longValue());
            metrics.stopTimer(launchToCreatedTimer);
        }
        int createdToProcessingTimer = metrics.createMetricId(componentName, "ActivityCreatedToDocumentProcessing", timerType);
        // Measured from activity start to the timestamp taken above; an activity start at 5000 and
        // a current time of 5400 give 400 ms.
        if (activityStartTime != null) {
            metrics.startTimer(createdToProcessingTimer, TimeUnit.MILLISECONDS, elapsedRealtime - activityStartTime.longValue());
            metrics.stopTimer(createdToProcessingTimer);
        }

        // Under this mode check the branch renders a prepared document named by a Link document's
        // src; the else branch renders the payload's document through a new APLController.
        if (J_2.a(1, renderMode)) {
            // The flag is set before the link is resolved, so it stays on the intent even if
            // reading the document fails below.
            intent.putExtra("containsLinkTypeToPresentationResource", true);
            String presentationUri;
            try {
                // A Link document, matched ignoring case, yields its src as the uri and any other
                // type gives null; invalid JSON or a Link without src throws DirectiveException
                // out of handleDirective.
                JSONObject document = new JSONObject(parsedPayload.getDocument());
                String type = document.optString("type");
                if ("Link".equalsIgnoreCase(type)) {
                    presentationUri = document.getString("src");
                } else {
                    presentationUri = null;
                }
            } catch (JSONException e) {
                Log.e("q", "Unable to fetch resource from intent", e);
                throw new DirectiveException("Unable to fill payload based on input URL in Link type document", e);
            }
            if (presentationUri != null) {
                DocumentManager documentManager = ((ApplicationComponent) appComponent).getDocumentManager();
                // When the document manager holds the prepared document, its DirectiveRequest user
                // data gets this directive's start timestamp so its timing is measured from here;
                // otherwise only an error is logged and rendering continues.
                if (!documentManager.exists(presentationUri)) {
                    String errorMessage = SimClientUtils.concatThreeStrings("urlForLinkTypeDocument : ", presentationUri, " does not exist in document manager");
                    Log.e(logTag, errorMessage);
                } else {
                    UserDataHolder preparedDocHandle = ((PreparedDocument) documentManager.get(presentationUri)).getHandle();
                    DirectiveRequest userData = (DirectiveRequest) preparedDocHandle.getUserData();
                    userData.timing.startTimeMillis = metrics.startTimestamp;
                    preparedDocHandle.setUserData(userData);
                }
            }
            // The stored intent for this uri is removed from the session whether or not a recovery
            // session then takes it.
            Intent previousIntent = (Intent) ((ApplicationComponent) AriaGlobals.INSTANCE.component).getCsmSession().presentationIntents.remove(presentationUri);
            // Only an owner that keeps a recovery session (the activity) records it.
            if (previousIntent != null && presenter.recoveryStack.session != null) {
                presenter.recoveryStack.session.addIntent(previousIntent);
            }
            // URIs listed for timeout customisation get controller 4, all others controller 1.
            if (this.unifiedRenderer.settings.getDomainsAllowedForTimeoutCustomisation().contains(presentationUri)) {
                documentRenderer = presenter.eventBroadcaster.getController(4);
            } else {
                documentRenderer = presenter.eventBroadcaster.getController(1);
            }

            // Bind the prepared document for the link to the unified renderer.
            Objects.requireNonNull(presentationUri, "link is marked non-null but is null");
            // The cache is picked once with the same 4-or-1 rule and reused by later link
            // directives; past the check above the uri is non-null.
            AriaConfiguration settings = unifiedRenderer.settings;
            if (unifiedRenderer.presentationCache == null) {
                if (settings.getDomainsAllowedForTimeoutCustomisation().contains(presentationUri)) {
                    unifiedRenderer.presentationCache = presenter.eventBroadcaster.getController(4);
                } else {
                    unifiedRenderer.presentationCache = presenter.eventBroadcaster.getController(1);
                }
            }
            DocumentManager rendererDocuments = unifiedRenderer.documentManager;
            // When the prepared document exists, the cached controller is unbound, rebound to the
            // presenter's layout and asked to render it; the returned handle and the uri are kept
            // on the renderer.
            if (rendererDocuments.exists(presentationUri)) {
                unifiedRenderer.presentationCache.unbind();
                unifiedRenderer.presentationCache.bindLayout(presenter.aplLayout);
                PreparedDocument preparedDocument = (PreparedDocument) rendererDocuments.get(presentationUri);
                Log.i("UnifiedDocumentRenderer", "Setting mDocumentHandle for presentation with uri : ".concat(presentationUri));
                unifiedRenderer.documentHandle = unifiedRenderer.presentationCache.renderPreparedDocument(preparedDocument);
                unifiedRenderer.documentKey = presentationUri;
            } else {
                // A missing prepared document sets the controller timeout to 0 and marks the
                // presenter as not owning a document; a RuntimeError event follows only for URIs
                // with a non-empty token in the error-event map.
                unifiedRenderer.controller.setTimeout(0L);
                presenter.ownsDocument = false;
                Log.wtf("UnifiedDocumentRenderer", "Error in rendering document since it does not exist in Document Manager. Uri:".concat(presentationUri));
                if (settings.getDomainsAllowedForSendingErrorEvent().containsKey(presentationUri)) {
                    Log.i("UnifiedDocumentRenderer", "NPS document not found in Document Manager. Setting timeout to 0.");
                    String presentationToken = (String) settings.getDomainsAllowedForSendingErrorEvent().get(presentationUri);
                    if (presentationToken != null && !presentationToken.isEmpty()) {
                        SimController eventSender = presenter.simController;
                        Log.i("SimController", "Sending Error event.");
                        try {
                            // The template's presentationToken is replaced with the configured
                            // token before sending; the event targets the sender's current
                            // presentation uri and goes out through sendEvent on the display
                            // client handle. A JSONException here is logged and no event is sent.
                            JSONObject errorEvent = new JSONObject("{\"presentationToken\": \"\",\"errors\":[{\"type\":\"LIST_ERROR\",\"reason\":INTERNAL_ERROR,\"listid\":\"my-list-id\",\"listversion\":0,\"operationindex\":0,\"message\":\" Prepared Document Missing\"}]}");
                            errorEvent.put("presentationToken", presentationToken);
                            EventMetadata metadata = new EventMetadata.Builder().setNamespace("Alexa.Presentation.APL")
                                    .setName("RuntimeError").setPresentationUri(eventSender.currentTarget.presentationUri).build();
                            DisplayClientHandle connection = eventSender.clientProvider.eventHandle();
                            String eventPayload = errorEvent.toString();
                            connection.execute("sendEvent", new com.amazon.apl.android.component.RequestCallback(connection, metadata, eventPayload, 8));
                        } catch (JSONException e) {
                            Log.e("SimController", "Error occurred while preparing error event.", e);
                        }
                    } else {
                        Log.e("UnifiedDocumentRenderer", "Null or empty token received for the request URI: ".concat(presentationUri));
                    }
                }
            }
        } else {
            // This path needs the intent's intentId extra, which identifies the client for
            // DocumentErrorCallback; a missing extra throws NullPointerException.
            String clientId = intent.getStringExtra("intentId");
            Objects.requireNonNull(clientId, "intentId is marked non-null but is null");
            // Renders at once with async inflation disabled, using the options, root config and
            // layout prepared above.
            IAPLController controller = APLController.builder().aplOptions(presenter.getAplOptions()).rootConfig(presenter.getRootConfig()).aplDocument(parsedPayload.getDocument()).aplLayout(presenter.aplLayout).documentSession(presenter.documentSession).disableAsyncInflate(true).errorCallback(new DocumentErrorCallback(presenter, clientId)).render();
            // The new controller is installed into the legacy renderer (controller 3), which then
            // becomes documentRenderer.
            DocumentInteractor legacyRenderer = presenter.eventBroadcaster.getController(3);
            Objects.requireNonNull(controller, "apl is marked non-null but is null");
            ((LegacyDocumentContract) legacyRenderer).legacyController.controller = controller;
            documentRenderer = legacyRenderer;
        }

        metrics.recordIntentReceived(this.timings, intent);
        // The renderer's recordVUPL setting, true when unset, turns the latency metrics service on
        // or off for this document.
        boolean recordVupl = (Boolean) documentRenderer.optSetting("recordVUPL", Boolean.TRUE);
        metrics.latencyMetricsService.setEnabled(recordVupl);

        // Listeners are called directly in list order and all receive the same renderer; an
        // exception from one stops the rest and the method does not return true.
        for (ResultCallback listener : listeners) {
            listener.onResult(documentRenderer);
        }
        return true;
    }

    /**
     * Turns the directive intent into a payload; throwing DirectiveException makes handleDirective
     * report a fatal and stop without rendering.
     */
    public abstract RenderDocumentPayload parsePayload(Intent intent);
}
