/*
 * Routes incoming presentation intents: each one launches a full- or partial-screen activity,
 * shows an overlay, goes to a widget service, is stored as a provided document, or waits in a
 * queue until a document has rendered. handleIntent is the entry point. It validates the intent,
 * extracts its directive and adds extras, then branches on the render document type. Types 1 and 2
 * reach launchIntent, and type 2 link documents first build a local-render payload asynchronously.
 * Type 3 builds a package payload asynchronously. Queued intents are dispatched by
 * dispatchNextIntent once onDirectiveReceived marks a document rendered or a presenter already
 * holds their presentation URI.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;
import amazon.speech.simclient.display.AlexaDisplayClient;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.J_2;

import com.amazon.alexa.android.extension.discovery.DiscoveryComponent;
import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.APLController;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.handler.DeeplinkRequestHandler;
import com.amazon.apl.handler.IRequestHandlerMetrics;
import com.amazon.apl.handler.LinkTypeRequestHandler;
import com.amazon.apl.overlay.wrapper.OverlayScreenSettingsWrapper;
import com.amazon.apl.packagemanager.OperationResult;
import com.amazon.apl.payload.DocumentPayloadExtras;
import com.amazon.apl.payload.PresentationSession;
import com.amazon.apl.payload.RequestResult;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.request.FinishDocumentRequest;
import com.amazon.apl.viewhost.request.PrepareDocumentRequest;
import com.amazon.aria.AriaActivity;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.ExpiringIntentManager;
import com.amazon.aria.PartialScreenManager;
import com.amazon.aria.PresenterStack;
import com.amazon.aria.DelegatingTimerTask;
import com.amazon.aria.ViewhostDocumentController;
import com.amazon.aria.csm.skilllaunchmanager.SkillLaunchPolicy;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.directive.DirectiveExtractionException;
import com.amazon.aria.intent.StashedIntent;
import com.amazon.aria.intent.PendingIntentHolder;
import com.amazon.aria.localpresentation.LocalRenderingHelper;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.MetricEvent;
import com.amazon.aria.metric.MetricsManager;
import com.amazon.aria.metric.upf.PresentationFatalMetric;
import com.amazon.aria.packagemanager.DspmMetricsReporter;
import com.amazon.aria.payload.DirectiveRequest;
import com.amazon.aria.payload.DirectiveToken;
import com.amazon.aria.payload.EventLog;
import com.amazon.aria.payload.ProvideDocumentPayload;
import com.amazon.aria.receiver.AriaBroadcastReceiver;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.ClientIdUtils;
import com.amazon.aria.utils.DirectiveClientWrapper;
import com.amazon.aria.utils.DirectiveUtils;
import com.amazon.aria.utils.DocumentUtils;
import com.amazon.aria.utils.PayloadUtils;
import com.amazon.aria.widget.AriaWidgetActivity;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsInteraction;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;

import inject.Provider2;
import app.latency.LatencyRecorder;
import app.latency.LatencyTask2;
import identifier.IntentIdentifier;
import compat.TelemetryArgs;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance state here is shared by the broadcast path, the directive callback and the main-thread
 * overlay path, so every method that changes the queue, held results or render flags is
 * synchronized on the instance.
 */
public final class IntentSequencer {
    private static final String TAG = "IntentSequencer";
    /**
     * Runs showOverlay on the main thread, because launchIntent may be called from a background
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final PresenterStack presenterManager;
    public final PartialScreenManager overlayManager;
    public final AlexaDisplayClient alexaDisplayClient;
    public final AriaConfiguration ariaConfiguration;
    public final Context context;
    /**
     * Checked in launchIntent; the partial-window service-connection path for forced short-running
     * skills is taken only when this is true.
     */
    public final boolean bindServicesEnabled;
    public final SkillLaunchPolicy skillLaunchManager;
    public final ExpiringIntentManager expiringIntentManager;
    public final EndpointStateProvider entitlementState;
    public final AbstractAriaMetrics metricRecorder;
    /**
     * Counter created once in the constructor. Each blocked launch adds 1 to it, and each allowed
     * launch records a 0 against it.
     */
    public final int blockedMetricId;
    public final LatencyRecorder eventBus;
    /**
     * Entries are stored in lower case, and scheduleIntentExpiry lowercases the intent action
     * before the lookup, so matching ignores case. Only these actions get expiry timers.
     */
    public static final HashSet supportedActions = new HashSet<>(Arrays.asList("com.amazon.speech.Alexa.Presentation.APL_executeCommands".toLowerCase(), "com.amazon.speech.Alexa.Presentation.APL_UpdateIndexListData".toLowerCase(), "com.amazon.speech.Alexa.Presentation.APL_SendIndexListData".toLowerCase(), "com.amazon.speech.Alexa.Presentation.APL_SendTokenListData".toLowerCase()));
    /**
     * Filled from render type 1 and type 2 intents; this class only ever adds to it.
     */
    public final HashSet presentationUris = new HashSet();
    /**
     * Set true when a RenderDocument directive or a deep-link acknowledgement arrives;
     * launchIntent sets it false. While it is false, dispatchNextIntent holds queued intents
     * unless a presenter owns their URI.
     */
    public boolean documentRendered;
    /**
     * Set by startAriaActivity. It is cleared only when the RenderDocument whose id equals
     * renderDirectiveId arrives, so doesRenderingExist can count a launch that has not rendered
     * yet.
     */
    public String currentSkillId = "";
    public String renderDirectiveId = "";
    /**
     * Recorded for each render type 2 directive and copied into renderDirectiveId when an activity
     * is started.
     */
    public String lastDirectiveId = "";
    /**
     * FIFO queue of which only the head is examined. A head intent that cannot be dispatched holds
     * back every intent behind it.
     */
    public final ArrayDeque pendingIntents = new ArrayDeque();
    /**
     * Broadcast results kept open until the next non-null directive or finishPendingResults
     * finishes them all together.
     */
    public final LinkedList pendingResults = new LinkedList();
    /**
     * Keyed by presentation URI; a later ProvideDocument for the same URI replaces the earlier
     * intent.
     */
    public final HashMap presentationIntents = new HashMap();
    /**
     * Read once at construction and not refreshed; launchIntent uses it to choose between an
     * overlay and a partial-screen activity.
     */
    public boolean overlayEnabled = true;
    /**
     * Consumed by the next call to onDirectiveReceived, which clears it whether or not that
     * directive is null.
     */
    public boolean deepLinkPending;

    /**
     * Only context and ariaConfiguration are null-checked, but metricRecorder is dereferenced for
     * the counter id, so it must be non-null as well.
     */
    public IntentSequencer(Context context, OverlayScreenSettingsWrapper overlayScreenSettings, boolean bindServicesEnabled, AlexaDisplayClient alexaDisplayClient, AriaConfiguration ariaConfiguration, PresenterStack presenterManager, PartialScreenManager overlayManager, SkillLaunchPolicy skillLaunchManager, AbstractAriaMetrics metricRecorder, LatencyRecorder eventBus, ExpiringIntentManager expiringIntentManager, EndpointStateProvider entitlementState) {
        this.context = (Context) Objects.requireNonNull(context, "context is marked non-null but is null");
        this.bindServicesEnabled = bindServicesEnabled;
        this.alexaDisplayClient = alexaDisplayClient;
        this.ariaConfiguration = (AriaConfiguration) Objects.requireNonNull(ariaConfiguration, "ariaConfiguration is marked non-null but is null");
        this.presenterManager = presenterManager;
        this.overlayManager = overlayManager;
        this.skillLaunchManager = skillLaunchManager;
        this.metricRecorder = metricRecorder;
        this.eventBus = eventBus;
        this.expiringIntentManager = expiringIntentManager;
        this.entitlementState = entitlementState;
        this.blockedMetricId = metricRecorder.createMetricId("Aria", "Blocked", ITelemetryProvider.Type.COUNTER);
        // Canvas overlay permission checks exist only from API 23. Below that the default of true
        // is kept.
        if (Build.VERSION.SDK_INT >= 23) {
            this.overlayEnabled = Settings.canDrawOverlays(context);
        }

    }

    /**
     * Returns false for a null directive or a null or empty URI, logging each case at a different
     * level. Callers check it before calling getPresentationUri on the directive.
     */
    public static boolean hasPresentationUri(Directive directive) {
        if (directive == null) {
            Log.e(TAG, "PresentationUri cannot be fetched from a null directive");
            return false;
        } else if (TextUtils.isEmpty(directive.getPresentationUri())) {
            Log.i(TAG, "PresentationUri is empty or null");
            return false;
        } else {
            return true;
        }
    }

    /**
     * All three descriptive arguments are required non-null. The fatal entry is emitted through
     * the reporter held by the global application component.
     */
    public static void reportFatal(Intent intent, String failureReason, UserPerceivedFatalsInteraction.InteractionType interactionType, String domainName) {
        Objects.requireNonNull(failureReason, "failureReason is marked non-null but is null");
        Objects.requireNonNull(interactionType, "interactionType is marked non-null but is null");
        Objects.requireNonNull(domainName, "domainName is marked non-null but is null");
        ((ApplicationComponent) AriaGlobals.INSTANCE.component).getUpfReporter().emit(failureReason, intent, UserPerceivedFatalsMetricEntry.MetricType.FATAL, interactionType, domainName);
    }

    /**
     * For a package name "abc", the request-handler metrics namespace becomes "Aria.abc". The
     * provider's result must be a DspmMetricsReporter or the cast throws ClassCastException.
     */
    public static void setMetricPrefix(String packageName) {
        IRequestHandlerMetrics credential = (IRequestHandlerMetrics) ((ApplicationComponent) AriaGlobals.INSTANCE.component).requestHandlerMetricsProvider.get();
        String newPrefix = "Aria." + packageName;
        ((DspmMetricsReporter) credential).namespace = newPrefix;
    }

    /**
     * A null directive matters only while a deep link is pending. It is then taken as the ready
     * signal: the rendered flag is set and the queue and its expiry timers are cleared. Held
     * results are not finished and nothing is dispatched. Any non-null directive finishes all held
     * results and tries one dispatch, but only RenderDocument sets documentRendered.
     */
    public final synchronized void onDirectiveReceived(Directive directive) {
        if (this.deepLinkPending) {
            this.deepLinkPending = false;
            if (directive == null) {
                Log.i(TAG, "Acknowledging that the deep linked document is ready to be rendered.");
                this.documentRendered = true;
                this.pendingIntents.clear();
                this.expiringIntentManager.expireAll();
                return;
            }
        }

        if (directive != null) {
            if ("RenderDocument".equals(directive.getName())) {
                this.documentRendered = true;
                // The ids must match, so a RenderDocument from an earlier launch cannot clear the
                // skill state of a newer one.
                if (this.renderDirectiveId.equals(directive.getDirectiveId())) {
                    this.currentSkillId = "";
                    this.renderDirectiveId = "";
                }
            }

            while(!this.pendingResults.isEmpty()) {
                ((BroadcastReceiver.PendingResult)this.pendingResults.poll()).finish();
            }

            // At most one queued intent leaves per directive, because dispatchNextIntent moves
            // only the head.
            this.dispatchNextIntent();
        }
    }

    /**
     * Returns SUCCESS, FAILURE or PENDING. PENDING means a PayloadResultCallback continues the
     * work once the local-render payload is built. The PendingResult is held before validation, so
     * even an intent that is skipped keeps its broadcast open until the next directive or
     * finishPendingResults.
     */
    public final synchronized RequestResult handleIntent(final Intent intent, final BroadcastReceiver.PendingResult pendingResult) {
        if (pendingResult != null) {
            this.pendingResults.add(pendingResult);
        }

        // validateIntent returns false only for render type 0 without extras. Such an intent is
        // answered with SUCCESS and nothing else is done.
        if (!this.validateIntent(intent)) {
            return RequestResult.SUCCESS;
        }

        DirectiveIntent.updateRecipientCount(intent, 2);
        int renderType = DirectiveUtils.getRenderDocumentType(intent);
        Directive directive = null;
        // Render types 1 and 3 are not parsed for a directive, so directive stays null for them. A
        // failed extraction also leaves it null, which later makes type 2 and ProvideDocument
        // intents fail.
        if (!J_2.a(1, renderType) && !J_2.a(3, renderType)) {
            try {
                directive = DirectiveUtils.getDirectiveFromIntent(intent);
            } catch (DirectiveExtractionException extractionException) {
                Log.wtf("IntentSequencer", "Exception occurred while extracting directive from intent.", extractionException);
            }
        }

        // Copying the URI into the extras lets dispatchNextIntent and the type 1 branch read it
        // without parsing the directive again.
        if (hasPresentationUri(directive)) {
            intent.putExtra("presentationUri", directive.getPresentationUri());
        }

        // IsDirectivePresent gates scheduleIntentExpiry, and DirectiveName later names the event
        // log in processProvideDocument.
        intent.putExtra("IsDirectivePresent", directive != null);
        intent.putExtra("DirectiveName", directive != null ? directive.getName() : null);
        if (J_2.a(2, renderType)) {
            if (directive == null) {
                reportFatal(intent, PresentationFatalMetric.NULL_DIRECTIVE, UserPerceivedFatalsInteraction.InteractionType.VOICE, this.metricRecorder.programName);
                return RequestResult.FAILURE;
            }

            // Stored so that startAriaActivity can record it as the render directive id that the
            // matching RenderDocument will clear.
            this.lastDirectiveId = directive.getDirectiveId();
            if (hasPresentationUri(directive)) {
                this.presentationUris.add(directive.getPresentationUri());
            }

            String document = directive.getPayload();
            Objects.requireNonNull(document, "document is marked non-null but is null");
            // A Link document pointing at a package is rendered locally
            boolean isLinkDocument = document.contains("\"Link\"") && (directive.getPayload().contains("package://") || directive.getPayload().contains("package:\\/\\/"));
            // This is a static flag, overwritten by every render type 2 intent, whether or not it
            // is a link document.
            DirectiveUtils.isLinkDocument = isLinkDocument;
            if (isLinkDocument) {
                try {
                    String payload = directive.getPayload();
                    JSONObject payloadJson = new JSONObject(payload);
                    // A missing presentationToken becomes "" before the presentation session is
                    // resolved.
                    String presentationToken = payloadJson.optString("presentationToken", "");
                    String skillId = PresentationSession.get(payloadJson.optJSONObject("presentationSession"), presentationToken).getSkillId();
                    setMetricPrefix(skillId);
                    // The whole payload goes to the link handler. The callback, built with mode 0,
                    // carries the intent and skill id on to the rest of the launch.
                    DocumentPayloadExtras documentPayloadExtras = DocumentPayloadExtras.builder().isLocalRenderingEnabled(this.ariaConfiguration.isLocalRenderingEnabled()).allowedListedClients(this.ariaConfiguration.getAllowedListedClients()).payload(payload).skillId(skillId).build();
                    ((LinkTypeRequestHandler)((ApplicationComponent)AriaGlobals.INSTANCE.component).linkTypeRequestHandlerProvider.get()).createLocalRenderPayload(documentPayloadExtras, new PayloadResultCallback(this, intent, skillId, 0));
                } catch (JSONException jsonException) {
                    // A payload that is not valid JSON fails here without a fatal report.
                    return RequestResult.FAILURE;
                }

                return RequestResult.PENDING;
            }

            // Documents that are not link documents are launched at once.
            return this.launchIntent(intent);
        } else if (J_2.a(1, renderType)) {
            // For type 1 the URI comes only from the intent's extras and may be absent, in which
            // case nothing is recorded.
            String presentationUri = intent.getStringExtra("presentationUri");
            if (presentationUri != null) {
                this.presentationUris.add(presentationUri);
            }

            return this.launchIntent(intent);
        } else if (J_2.a(3, renderType)) {
            try {
                // With no data URI, the failure is reported to the broadcast receiver, an
                // invalid-package-URI result is sent back, and a local rendering failure metric is
                // recorded under the "Aria" program.
                if (TextUtils.isEmpty(intent.getDataString())) {
                    RequestResult requestResult = RequestResult.FAILURE;
                    AriaBroadcastReceiver.reportRequestResult(requestResult);
                    LocalRenderingHelper.sendLocalRenderResult(this.context, intent, OperationResult.ERROR_INVALID_PACKAGE_URI);
                    this.recordLocalRenderingFailure(intent, OperationResult.ERROR_INVALID_PACKAGE_URI.getValue(), "Aria");
                    return requestResult;
                }

                // The metric prefix uses the package name as parsed, before the suffix is
                // stripped.
                String skillId = DirectiveUtils.getPackageNameFromUri(intent.getDataString());
                setMetricPrefix(skillId);
                // Strip the suffix after the last '_'
                int index = skillId.lastIndexOf(95);
                // For example "abc_2" becomes "abc"; a name without '_' is left unchanged.
                if (index != -1) {
                    skillId = skillId.substring(0, index);
                }

                // The handler receives the full data URI; only the skill id is trimmed.
                DocumentPayloadExtras documentPayloadExtras = DocumentPayloadExtras.builder().isLocalRenderingEnabled(this.ariaConfiguration.isLocalRenderingEnabled()).allowedListedClients(this.ariaConfiguration.getAllowedListedClients()).packageUri(intent.getData().toString()).skillId(skillId).build();
                DeeplinkRequestHandler deeplinkRequestHandler = (DeeplinkRequestHandler)((ApplicationComponent)AriaGlobals.INSTANCE.component).deeplinkRequestHandlerProvider.get();
                // Mode 1 marks the callback for the deep-link path.
                deeplinkRequestHandler.createLocalRenderPayload(documentPayloadExtras, new PayloadResultCallback(this, intent, skillId, 1));
            } catch (Exception exception) {
                // Any exception in this branch returns FAILURE. Unlike the empty-URI case, no
                // local render result or metric is sent.
                return RequestResult.FAILURE;
            }

            return RequestResult.PENDING;
        } else if ("com.amazon.speech.Alexa.Presentation.APL_ProvideDocument".equalsIgnoreCase(intent.getAction())) {
            if (directive == null) {
                return RequestResult.FAILURE;
            } else {
                // processProvideDocument runs inside this synchronized method and can wait up to
                // 30 seconds, so other synchronized calls on this sequencer wait meanwhile.
                this.processProvideDocument(intent, directive);
                return RequestResult.SUCCESS;
            }
        } else if (hasPresentationUri(directive) && directive.getPresentationUri().startsWith("widget://")) {
            this.routeToWidgetService(intent, directive.getPresentationUri());
            return RequestResult.SUCCESS;
        } else {
            // Every other intent is queued, may get an expiry timer, and is dispatched right away
            // if a presenter can take it.
            this.pendingIntents.add(intent);
            this.scheduleIntentExpiry(intent);
            this.dispatchNextIntent();
            return RequestResult.SUCCESS;
        }
    }

    /**
     * A cancel clears the queue and all expiry timers and returns true, so the cancel intent is
     * still handled further by handleIntent. Render type 0 passes only with extras. For any other
     * type the expiry feature flag is read, defaulting to true if the read fails; when the flag is
     * off, each such intent empties the queue.
     */
    public final synchronized boolean validateIntent(Intent intent) {
        if ("com.amazon.speech.CANCEL_DIRECTIVE".equals(intent.getAction())) {
            this.pendingIntents.clear();
            this.expiringIntentManager.expireAll();
            return true;
        } else if (DirectiveUtils.getRenderDocumentType(intent) == 0) {
            return intent.getExtras() != null;
        } else {
            boolean isExpiryEnabled;
            try {
                isExpiryEnabled = this.ariaConfiguration.getConfig().getBoolean("intentQueueExpiryFeatureEnabled");
            } catch (Exception exception) {
                Log.w("AriaConfiguration", "Failed to get Intent Queue Expiry Feature arcus config.");
                isExpiryEnabled = true;
            }

            if (!isExpiryEnabled) {
                this.pendingIntents.clear();
                this.expiringIntentManager.expireAll();
            }

            return true;
        }
    }

    /**
     * Same drain as in onDirectiveReceived, for callers that must release held broadcasts without
     * a directive.
     */
    public final synchronized void finishPendingResults() {
        while(!this.pendingResults.isEmpty()) {
            ((BroadcastReceiver.PendingResult)this.pendingResults.poll()).finish();
        }

    }

    /**
     * Dispatches only the head, and only if presenters exist and either a document has rendered or
     * a presenter already holds the intent's presentation URI. Otherwise the intent stays queued.
     */
    public final synchronized void dispatchNextIntent() {
        Intent intent = (Intent)this.pendingIntents.peek();
        if (intent != null) {
            String presentationUri = intent.getStringExtra("presentationUri");
            if (this.presenterManager != null && this.presenterManager.hasPresenters() && (this.documentRendered || presentationUri != null && this.presenterManager.containsPresentationUri(presentationUri))) {
                this.pendingIntents.poll();
                ExpiringIntentManager manager = this.expiringIntentManager;
                // Only intents tracked by the expiry manager go through this step. The timer is
                // cancelled and the entry removed so a dispatched intent cannot later expire. For
                // example, an intent added at 1000 ms and dispatched at 1250 ms gets a timeInQueue
                // of 250.
                if (intent.getStringExtra("intentId") != null && manager.intents.containsKey(intent.getStringExtra("intentId"))) {
                    intent.putExtra("timeInQueue", System.currentTimeMillis() - intent.getLongExtra("EXPIRY_MAP_ADDITION_TIME", 0L));
                    String intentId = intent.getStringExtra("intentId");
                    TimerTask expiryTask = (TimerTask) manager.expiryTasks.remove(intentId);
                    if (expiryTask != null) {
                        expiryTask.cancel();
                    }

                    manager.intents.remove(intentId);
                }

                this.presenterManager.dispatchIntent(intent);
            }
        }

    }

    /**
     * True only when a display client exists, forcing is enabled in the partialScreen config, the
     * skill is in the configured short-running list, and no rendering for the skill exists yet.
     */
    public final boolean isForcedShortRunningSkill(String skillId) {
        if (this.alexaDisplayClient == null) {
            return false;
        } else {
            return this.ariaConfiguration.getBooleanConfig("partialScreen", "isForcedForShortRunningSkills", false) && this.ariaConfiguration.getArrayConfig("partialScreen", "shortRunningSkills", AriaConfiguration.shortRunningSkills).contains(skillId) && !this.doesRenderingExist(skillId);
        }
    }

    /**
     * Walks the presenter list from its end and stops at the first presenter that owns a document,
     * comparing that presenter's skill id. If no match is found, it falls back to currentSkillId,
     * which covers a launch still waiting for its RenderDocument.
     */
    private boolean doesRenderingExist(String skillId) {
        if (this.presenterManager != null) {
            // Only the topmost visible presenter is compared
            LinkedList presenters = this.presenterManager.presenters;
            ListIterator iterator = presenters.listIterator(presenters.size());
            while (iterator.hasPrevious()) {
                AriaPresenter presenter = (AriaPresenter) iterator.previous();
                if (presenter.ownsDocument) {
                    // A null skillId throws here, but only when some presenter owns a document.
                    Objects.requireNonNull(skillId, "skillId is marked non-null but is null");
                    if (skillId.equals(presenter.documentPayload.presentationSession.getSkillId())) {
                        return true;
                    }
                    break;
                }
            }
        }

        return this.currentSkillId.equals(skillId);
    }

    /**
     * A timer is set only if the feature flag is on (true when unreadable), the intent has a
     * directive, and its lowercased action is in supportedActions. The timeout comes from config
     * and defaults to 3000 ms if it cannot be read.
     */
    public final void scheduleIntentExpiry(Intent intent) {
        boolean isExpiryEnabled;
        try {
            isExpiryEnabled = this.ariaConfiguration.getConfig().getBoolean("intentQueueExpiryFeatureEnabled");
        } catch (Exception exception) {
            Log.w("AriaConfiguration", "Failed to get Intent Queue Expiry Feature arcus config.");
            isExpiryEnabled = true;
        }

        if (isExpiryEnabled && intent.getBooleanExtra("IsDirectivePresent", false) && intent.getAction() != null && supportedActions.contains(intent.getAction().toLowerCase())) {
            ExpiringIntentManager manager = this.expiringIntentManager;
            long timeout;
            try {
                timeout = manager.settings.getConfig().getLong("intentQueueExpiryForRDNotReceived");
            } catch (Exception exception) {
                Log.w("AriaConfiguration", "Error reading timeout configured for intents when RenderDocument directive is not received.");
                timeout = 3000L;
            }

            String intentId = intent.getStringExtra("intentId");
            // dispatchNextIntent later subtracts this wall-clock time to compute timeInQueue.
            intent.putExtra("EXPIRY_MAP_ADDITION_TIME", System.currentTimeMillis());
            // The intent and its timer task are both keyed by intentId, which dispatchNextIntent
            // uses to cancel and remove them together.
            manager.intents.put(intentId, intent);
            LatencyTask2 expiryAction = new LatencyTask2(24, manager, intentId);
            Objects.requireNonNull(intentId, "key is marked non-null but is null");
            DelegatingTimerTask expiryTask = new DelegatingTimerTask(expiryAction, 0);
            manager.expiryTasks.put(intentId, expiryTask);
            try {
                // If scheduling throws, the intent is expired immediately instead of staying in
                // the queue with no timer.
                manager.timer.schedule(expiryTask, timeout);
            } catch (Exception exception) {
                manager.expireIntent(intentId);
                Log.wtf("ExpiringIntentManager", "Failed to schedule expiry task for key: " + intentId + ". Expiring intent", exception);
            }
        }

    }

    /**
     * Clears documentRendered so queued intents wait for the new document. A blocked launch fails
     * at once. A partial-screen or overlay window id leads to an overlay or a partial-screen
     * activity. Otherwise a WIDGET window, a full-screen window id, or a forced short-running
     * skill with bound services each choose their own path, and everything else starts the
     * full-screen activity.
     */
    public final synchronized RequestResult launchIntent(Intent intent) {
        this.documentRendered = false;
        DirectiveToken directiveToken = DirectiveUtils.getDirectiveToken(intent);
        intent.putExtra("DIRECTIVE_TOKEN", directiveToken);
        this.metricRecorder.updateProgramNameFromIntent(intent);
        // A null window id becomes "", so the window checks below never see null.
        String windowId = directiveToken.windowId != null ? directiveToken.windowId : "";
        String skillId = directiveToken.presentationSession.getSkillId();
        String presentationToken = directiveToken.presentationToken;
        String actualWindowId = windowId;
        // A launch decision of 2 is handled as blocked. It reports a fatal under the token's
        // client id, counts the block and finishes rendering metrics.
        if (J_2.a(2, this.skillLaunchManager.getLaunchDecision(skillId))) {
            reportFatal(intent, PresentationFatalMetric.SKILL_LAUNCH_BLOCKED, UserPerceivedFatalsInteraction.InteractionType.VOICE, directiveToken.clientId);
            Log.i("IntentSequencer", "Skill Launch Status Blocked For Skill ID: " + skillId);
            this.metricRecorder.incrementCount(this.blockedMetricId);
            this.metricRecorder.finishRendering();
            return RequestResult.FAILURE;
        } else {
            this.metricRecorder.incrementCount(this.blockedMetricId, 0.0D);
            if (!this.overlayManager.overlayScreenSettings.shouldDisplayPartialScreen(windowId) && !OverlayScreenSettingsWrapper.isOverlayWindowId(windowId)) {
                if (windowId.contains("WIDGET")) {
                    Log.i("IntentSequencer", "Starting widget preview activity");
                    Context widgetContext = this.context;
                    Objects.requireNonNull(widgetContext, "context is marked non-null but is null");
                    Log.i("AriaWidgetActivity", "Starting instance");
                    // The widget activity gets a copy, so the original intent is left as it was.
                    Intent widgetIntent = new Intent(intent);
                    widgetIntent.setClass(widgetContext, AriaWidgetActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_MULTIPLE_TASK
                    widgetIntent.setFlags(402653184);
                    widgetContext.startActivity(widgetIntent);
                    return RequestResult.SUCCESS;
                } else if (OverlayScreenSettingsWrapper.shouldDisplayFullScreen(windowId)) {
                    Log.i("IntentSequencer", "Starting full screen due to windowId in directive");
                    this.startAriaActivity(intent, directiveToken.presentationSession, presentationToken, false);
                    return RequestResult.SUCCESS;
                } else if (this.isForcedShortRunningSkill(skillId) && this.bindServicesEnabled) {
                    // The connection callback finishes the launch later, and SUCCESS is returned
                    // before it runs.
                    this.alexaDisplayClient.getServiceConnectionManager().addCallback(new PartialWindowConnectionCallback(this, intent, directiveToken, skillId, actualWindowId, presentationToken));
                    return RequestResult.SUCCESS;
                } else {
                    this.startAriaActivity(intent, directiveToken.presentationSession, presentationToken, false);
                    return RequestResult.SUCCESS;
                }
            } else {
                if (this.overlayEnabled) {
                    Log.i("IntentSequencer", "Starting partial screen as overlays");
                    // Posted to the main thread, so the overlay appears after this method has
                    // returned and released the lock.
                    mainHandler.post(() -> {
                        this.showOverlay(intent, directiveToken, skillId, actualWindowId);
                    });
                } else {
                    Log.i("IntentSequencer", "Starting partial screen as activity");
                    this.startAriaActivity(intent, directiveToken.presentationSession, presentationToken, true);
                }

                return RequestResult.SUCCESS;
            }
        }
    }

    /**
     * The program name is set from the given skill before the counter and its FailureReason
     * dimension are reported, and finishRendering then closes the metrics for this render.
     */
    public final void recordLocalRenderingFailure(Intent intent, String failureReason, String skillID) {
        Objects.requireNonNull(failureReason, "failureReason is marked non-null but is null");
        Objects.requireNonNull(skillID, "skillID is marked non-null but is null");
        this.metricRecorder.updateProgramName(intent, skillID);
        int metricId = this.metricRecorder.createMetricId("Aria", "LocalRenderingFailure", ITelemetryProvider.Type.COUNTER);
        this.metricRecorder.incrementCount(metricId);
        this.metricRecorder.reportDimension(metricId, "FailureReason", failureReason);
        this.metricRecorder.finishRendering();
    }

    /**
     * Package and component are cleared, so services are resolved by the PROCESS_DIRECTIVE action
     * alone. Every resolved service is started with the same intent, its component reset each
     * time. From API 26 a foreground-service start is used.
     */
    public final void routeToWidgetService(Intent intent, String presentationUri) {
        Objects.requireNonNull(presentationUri, "presentationUri is marked non-null but is null");
        intent.setPackage(null);
        intent.setComponent((ComponentName)null);
        intent.setAction("com.amazon.presentation.PROCESS_DIRECTIVE");
        List<ResolveInfo> resolveInfoList = this.context.getPackageManager().queryIntentServices(intent, 0);
        if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
            for (ResolveInfo info : resolveInfoList) {
                ServiceInfo serviceInfo = info.serviceInfo;
                intent.setComponent(new ComponentName(serviceInfo.packageName, serviceInfo.name));
                if (Build.VERSION.SDK_INT >= 26) {
                    TelemetryArgs.startForegroundService(this.context, intent);
                } else {
                    this.context.startService(intent);
                }

                Log.i("IntentSequencer", "Starting the service for intent " + intent.getAction());
            }
        } else {
            // A cached entitlement status other than null or ENTITLED is logged as a severe error
            // together with that status; otherwise a plain error is logged.
            String currentlyEntitledResult = (String)this.entitlementState.cachedValue;
            if (currentlyEntitledResult != null && !"ENTITLED".equals(currentlyEntitledResult)) {
                Log.wtf("IntentSequencer", "Cannot resolve service for routing directives to widgets. Entitlement status : " + currentlyEntitledResult);
            } else {
                Log.e("IntentSequencer", "Cannot resolve service for routing directives to widgets.");
            }

        }
    }

    /**
     * Records the render directive id and skill id for doesRenderingExist, then picks activity
     * flags by comparing the document with the one in the foreground. The full intent is stashed
     * in the static PendingIntentHolder map, and the activity is started with only its key and a
     * few forwarded extras.
     */
    public final void startAriaActivity(Intent intent, PresentationSession presentationSession, String presentationToken, boolean isPartialScreen) {
        this.renderDirectiveId = this.lastDirectiveId;
        this.currentSkillId = presentationSession.getSkillId();
        if (isPartialScreen) {
            intent.putExtra("isPartialScreenActivity", true);
        }

        Context activityContext = this.context;
        Objects.requireNonNull(activityContext, "context is marked non-null but is null");
        Objects.requireNonNull(presentationToken, "presentationToken is marked non-null but is null");
        boolean isSameDocument;
        boolean isDocumentTypeChanged;
        // For this one token the document type is 1 when the payload holds "Link" and 3 otherwise.
        // The type is checked against the foreground state through J_2.a. A type change counts
        // only when the previous state is nonzero, and the new type is stored as the foreground
        // state.
        if ("amzn1.as-tt.v1.Domain:Application:Music#TID#NowPlaying".equals(presentationToken)) {
            boolean hasLink;
            try {
                String payload = DirectiveUtils.getDirectiveFromIntent(intent).getPayload();
                hasLink = payload != null && payload.contains("\"Link\"");
            } catch (DirectiveExtractionException extractionException) {
                Log.wtf("q", "Null directive sent.", extractionException);
                hasLink = false;
            }

            int documentType = hasLink ? 1 : 3;
            isSameDocument = presentationToken.equals(AriaActivity.foregroundPresentationToken) && J_2.a(documentType, AriaActivity.foregroundState);
            int lastDocumentType = AriaActivity.foregroundState;
            isDocumentTypeChanged = lastDocumentType != 0 && !J_2.a(documentType, lastDocumentType);
            AriaActivity.foregroundState = documentType;
        } else {
            // Other tokens compare the whole presentation session, and a type change is never
            // reported for them.
            isSameDocument = presentationSession.equals(AriaActivity.foregroundPresentationSession);
            isDocumentTypeChanged = false;
        }

        // These static foreground fields are overwritten before the activity starts, so the next
        // call compares against this launch.
        AriaActivity.foregroundPresentationToken = presentationToken;
        AriaActivity.foregroundPresentationSession = presentationSession;
        int flags;
        // A same-document match takes precedence over a type change.
        if (isSameDocument) {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_SINGLE_TOP
            flags = 805306368;
        } else if (isDocumentTypeChanged) {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
            flags = 335544320;
        } else {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_MULTIPLE_TASK
            flags = 402653184;
        }

        // The intent is retargeted and given its flags before being stashed, so the held copy
        // matches what is launched.
        intent.setClass(activityContext, AriaActivity.class);
        intent.setFlags(flags);
        String[] forwardedExtras = {"TraceId", "isPartialScreenActivity", "DIRECTIVE_TOKEN"};
        ConcurrentHashMap heldIntents = PendingIntentHolder.pendingIntents;
        // Entries older than 30000 ms of elapsed realtime are evicted. An entry stashed at 10000
        // and checked at 45000 has an age of 35000 and is removed. Removing keys while iterating
        // is permitted by ConcurrentHashMap's weakly consistent iterators.
        long now = SystemClock.elapsedRealtime();
        for (String key : (Set<String>) heldIntents.keySet()) {
            StashedIntent entry = (StashedIntent) heldIntents.get(key);
            if (entry != null) {
                long age = now - entry.stashedAtMillis;
                if (age > 30000L) {
                    heldIntents.remove(key);
                    Log.w("PendingIntentHolder", "Evicted stale pending intent (age=" + age + "ms, key=" + key + ")");
                }
            }
        }

        // If three or more entries survive eviction, the whole map is cleared. After the put below
        // the map therefore holds at most three entries.
        if (heldIntents.size() >= 3) {
            Log.w("PendingIntentHolder", "Pending intent map has " + heldIntents.size() + " entries after eviction; clearing all to prevent memory leak.");
            heldIntents.clear();
        }

        // The full intent is held in memory; the activity receives only its key and a few extras
        String pendingIntentKey = UUID.randomUUID().toString();
        heldIntents.put(pendingIntentKey, new StashedIntent(intent, SystemClock.elapsedRealtime()));
        Intent activityIntent = new Intent(activityContext, AriaActivity.class);
        activityIntent.setAction(intent.getAction());
        activityIntent.setFlags(flags);
        activityIntent.putExtra("com.amazon.aria.PENDING_INTENT_KEY", pendingIntentKey);
        // Only String, Boolean, Integer, Long and Parcelable values are forwarded; a value of any
        // other type under these keys is dropped.
        for (String extraKey : forwardedExtras) {
            if (intent.hasExtra(extraKey)) {
                Object value = intent.getExtras().get(extraKey);
                if (value instanceof String) {
                    activityIntent.putExtra(extraKey, (String) value);
                } else if (value instanceof Boolean) {
                    activityIntent.putExtra(extraKey, ((Boolean) value).booleanValue());
                } else if (value instanceof Integer) {
                    activityIntent.putExtra(extraKey, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    activityIntent.putExtra(extraKey, ((Long) value).longValue());
                } else if (value instanceof Parcelable) {
                    activityIntent.putExtra(extraKey, (Parcelable) value);
                }
            }
        }

        activityContext.startActivity(activityIntent);
    }

    /**
     * Runs on the main thread through mainHandler. The start timestamp and directive token are
     * added before the overlay is requested, with the partial screen manager locked. An empty
     * window id falls back to "MMPartialScreen_0".
     */
    public final void showOverlay(Intent intent, DirectiveToken directiveToken, String skillId, String overlayWindowId) {
        intent.putExtra("StartTimestamp", ((MetricsManager) ((ApplicationComponent) AriaGlobals.INSTANCE.component).getMetricReporter()).takeStartTime(MetricEvent.APPLICATION_START));
        intent.putExtra("DIRECTIVE_TOKEN", directiveToken);
        PartialScreenManager manager = this.overlayManager;
        synchronized (manager) {
            Objects.requireNonNull(skillId, "skillId is marked non-null but is null");
            Objects.requireNonNull(overlayWindowId, "overlayWindowId is marked non-null but is null");
            manager.requestOverlay(intent, skillId, TextUtils.isEmpty(overlayWindowId) ? "MMPartialScreen_0" : overlayWindowId);
        }
    }

    /**
     * Stores the intent by presentation URI. It skips URIs that already have both a stored
     * document and a presenter. Otherwise it waits for global initialization, parses the payload,
     * prepares the document, attaches user data and saves it with a TTL, first finishing any older
     * document under the same URI. The directive is acknowledged in the finally block, so this
     * happens on the early return and on every exception as well.
     */
    public final void processProvideDocument(Intent intent, Directive directive) {
        AriaConfiguration configuration = this.ariaConfiguration;
        AriaGlobals globals = AriaGlobals.INSTANCE;
        boolean newSession = false;
        ApplicationComponent appComponent = (ApplicationComponent)globals.component;
        // The first call while globals are inactive marks them active, and newSession is then
        // passed into the document's user data.
        if (!globals.active) {
            ((MetricsManager) appComponent.getMetricReporter()).takeStartTime(MetricEvent.APPLICATION_START);
            globals.active = true;
            newSession = true;
        }

        intent.putExtra("StartTimestamp", ((MetricsManager) appComponent.getMetricReporter()).takeStartTime(MetricEvent.APPLICATION_START));
        PresenterStack presenterStack = (PresenterStack) appComponent.presenterStackProvider.get();
        DocumentManager documentManager = appComponent.getDocumentManager();
        DirectiveClientWrapper clientWrapper = (DirectiveClientWrapper)appComponent.directiveClientWrapperProvider.get();

        String presentationUri = directive.getPresentationUri();
        // The intent is stored even when the method later returns early or fails.
        this.presentationIntents.put(presentationUri, intent);
        try {
            if (documentManager.exists(presentationUri) && presenterStack.containsPresentationUri(presentationUri)) {
                Log.e(TAG, "Cannot process the incoming provide document with key " + presentationUri + " as it already exists in the document manager and is a resolved embedded request.");
                return;
            }

            // If the future does not complete within 30 seconds, a TimeoutException is thrown and
            // caught by the generic handler below, and the directive is still acknowledged.
            globals.pendingFuture.get(30L, TimeUnit.SECONDS);
            APLController.waitForInitializeAPLToComplete(null);
            // -1 when the intent carries no receipt time. This value becomes the document's timing
            // start.
            long receivedTimestamp = intent.getLongExtra("ReceivedTimestamp", -1L);
            this.metricRecorder.recordIntentSegment(intent);
            DiscoveryComponent discoveryComponent = DocumentUtils.createDiscoveryHandler();
            ProvideDocumentPayload provideDocumentPayload = ProvideDocumentPayload.fromJson(new JSONObject(directive.getPayload()));
            String payloadKey = ClientIdUtils.resolveClientId(provideDocumentPayload.getPresentationSession(), provideDocumentPayload.getPresentationToken());
            PrepareDocumentRequest prepareRequest = DocumentUtils.buildPrepareRequest(provideDocumentPayload, directive.getPresentationUri(), (ExtensionRegistrar)discoveryComponent.extensionRegistrarProvider.get(), payloadKey);

            try {
                // The built-in list is used unless the config read succeeds.
                JSONArray updatedDomainsAllowedForVuplRecording = AriaConfiguration.domainsAllowedForProvideVUPLRecording;
                try {
                    updatedDomainsAllowedForVuplRecording = configuration.getConfig().getJSONArray("domainsAllowedForProvideVUPLRecording");
                } catch (Exception exception) {
                    Log.w("AriaConfiguration", "There was a problem reading domains allowed for provide VUPL recording from Arcus, falling back to default");
                }

                if (AriaConfiguration.toStringList(updatedDomainsAllowedForVuplRecording).contains(presentationUri)) {
                    this.eventBus.submitSegment(new IntentIdentifier("OnIntentReceived", intent, receivedTimestamp));
                }
            } catch (RejectedExecutionException rejectedExecutionException) {
                Log.wtf("IntentSequencer", "Task to record start of provide intent received metric segment rejected. This will result in a missing V/UPL metric.");
            }

            String skillId = provideDocumentPayload.getPresentationSession().getSkillId();
            String programName;
            // An empty skill id gives the program name "Aria"; otherwise the resolved program
            // segment is appended after "Aria.".
            if (TextUtils.isEmpty(skillId)) {
                programName = "Aria";
            } else {
                programName = "Aria." + AbstractAriaMetrics.resolveProgramSegment(intent, skillId);
            }

            int event_type = intent.getIntExtra("event_type", -1);
            DirectiveRequest docUserData = DocumentUtils.createDocumentUserData(directive.getPresentationUri(), provideDocumentPayload.getPresentationSession(), programName, provideDocumentPayload.getPresentationToken(), newSession, event_type);
            docUserData.timing.startTimeMillis = receivedTimestamp;
            Objects.requireNonNull(prepareRequest, "prepareDocumentRequest is marked non-null but is null");
            ViewhostDocumentController controller = appComponent.getDocumentInteractor();
            PreparedDocument preparedDocument = controller.viewhost.prepare(prepareRequest);
            // The event log is attached only when metrics broadcasting is allowed for this URI,
            // token and directive name.
            if (PayloadUtils.isMetricsBroadcastAllowed(presentationUri, provideDocumentPayload.getPresentationToken(), intent.getStringExtra("DirectiveName"))) {
                EventLog eventLog = new EventLog();
                eventLog.presentationSessionId = provideDocumentPayload.getPresentationSession().getId();
                eventLog.name = intent.getStringExtra("DirectiveName");
                eventLog.sequenceId = intent.getStringExtra("sequenceId");
                eventLog.addEvent("APLDirectiveReceived", PayloadUtils.timestampFromElapsed(receivedTimestamp));
                eventLog.addEvent("APLDocumentSentToViewhost", PayloadUtils.now());
                docUserData.eventLog = eventLog;
            }

            preparedDocument.getHandle().setUserData(docUserData);
            // A payload TTL of 0 means the configured default TTL is used; any other value is used
            // as given.
            int timeToLiveInMillis = provideDocumentPayload.timeToLiveInMillis == 0 ? configuration.getDefaultProvideDocumentTtl() : provideDocumentPayload.timeToLiveInMillis;
            // The older document is finished before it is replaced, so its handle does not stay
            // open once the map entry is overwritten.
            if (documentManager.exists(presentationUri)) {
                Log.i(TAG, "Finishing older doc already present for the Uri");
                PreparedDocument oldDocument = (PreparedDocument)documentManager.get(presentationUri);
                FinishDocumentRequest finishRequest = FinishDocumentRequest.builder().token(oldDocument.getToken()).build();
                oldDocument.getHandle().finish(finishRequest);
            }

            documentManager.put(presentationUri, preparedDocument, timeToLiveInMillis);
            Log.i(TAG, "Document stored successfully for presentationUri: " + presentationUri);
        } catch (JSONException jsonException) {
            Log.e(TAG, "Error while getting prepare document request : ", jsonException);
        } catch (Exception exception) {
            Log.wtf(TAG, "Error while processing provide document : ", exception);
        } finally {
            clientWrapper.acknowledge(directive);
        }

    }

}
