/*
 * Base telemetry provider that turns Android render intents into latency timers, counters and
 * V/UPL latency segments. Subclasses own timer storage and metric ids. A render starts when
 * startIntentTimers or recordIntentSegment calls computeIntentLatency, which stamps the intent,
 * counts it and sets startTimestamp, the base for later timer offsets. recordIntentReceived then
 * submits the intent segment and seeds metricDimensions with the interaction id and label. When
 * the document is displayed, onDocumentDisplayed stops the started timers, recordRenderDocumentEnd
 * builds the remaining dimensions from that label and submits the end segment, and finishRendering
 * closes the cycle. The shared AriaGlobals.INSTANCE.active flag decides whether an intent is timed
 * as the first render or as a pending one.
 */
package com.amazon.aria.metric;

import app.latency.LatencyRecorder;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.metrics.upl.UPLDecorator;
import amazon.speech.simclient.metrics.upl.data.InteractionRequestData;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.J_2;

import com.amazon.apl.android.RootContext;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.extension.metrics.MetricsExtension;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.payload.DirectiveToken;
import com.amazon.aria.payload.EventLog;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;

import okhttp3.Cache;
import com.amazon.aria.utils.DirectiveUtils;

import identifier.IntentIdentifier;
import identifier.SecondaryIdentifier;

import java.util.Objects;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Abstract ITelemetry provider which wraps the more proprietary integrations behind APIs handled
 * by concrete subclasses.
 */
public abstract class AbstractAriaMetrics implements ITelemetryProvider {
    private static final String TAG = "g";
    public final String ariaTag;
    /**
     * The constructor picks both segment names from partialScreen. computeIntentLatency copies the
     * received name into each intent, and recordRenderDocumentEnd submits the render name as the
     * end segment.
     */
    public final String intentReceivedSegment;
    public final String renderDocumentSegment;
    public final LatencyRecorder latencyMetricsService;
    public final MetricsContext metricsManagerService;
    public final ScreenOrientationProvider screenOrientationProvider;
    /**
     * Shared by recordIntentReceived, which clears it and stores InteractionId and
     * InteractionLabel, and populateRenderDimensions, which reads that label back. The map is then
     * handed to the latency recorder, so for one render the two must run in that order.
     */
    public final HashMap metricDimensions = new HashMap();
    public String programName;
    public String lastInteractionId;
    /**
     * A non-empty token makes classifyRenderType report PCD rendering (3), unless a TIS label or a
     * local program type is found first.
     */
    public String presentationToken;
    public Boolean logMetrics;
    /**
     * Set by computeIntentLatency. startIntentTimers subtracts it from the current elapsedRealtime
     * to get the offset its timers start from.
     */
    public long startTimestamp;
    // Metric ids
    public int intentReceivedTimerId;
    public int intentReceivedCounterId;
    public int renderDocumentTimerId;
    public int programTimerId;
    public int pendingIntentTimerId;
    public int localRenderTimerId;
    /**
     * Used in onDocumentDisplayed as an index into the initiator table; values outside the checked
     * range fall back to 3.
     */
    public int initiatorType;
    public MetricsExtension metricsExtension;
    public final SharedPrefsWrapper prefs;
    public EventLog payload;
    public final boolean partialScreen;
    public final AriaConfiguration ariaConfiguration;
    public static String defaultTag;

    public AbstractAriaMetrics(LatencyRecorder latencyRecorder,
                               MetricsContext metricsManagerService, ScreenOrientationProvider orientationProvider,
                               SharedPrefsWrapper prefsWrapper, AriaConfiguration ariaConfiguration, boolean isPartialScreen) {
        // updateProgramName resets the name to this base before appending a segment.
        this.programName = "Aria";
        this.metricsExtension = null;
        // Each collaborator is checked for null up front, so a missing dependency fails at
        // construction rather than on the first metric.
        this.prefs = (SharedPrefsWrapper) Objects.requireNonNull(prefsWrapper, "prefsWrapper is marked non-null but is null");
        this.ariaConfiguration = (AriaConfiguration) Objects.requireNonNull(ariaConfiguration, "ariaConfiguration is marked non-null but is null");
        this.latencyMetricsService = (LatencyRecorder) Objects.requireNonNull(latencyRecorder, "latencyMetricsService is marked non-null but is null");
        this.metricsManagerService = (MetricsContext) Objects.requireNonNull(metricsManagerService, "metricsManagerService is marked non-null but is null");
        this.partialScreen = isPartialScreen;
        this.screenOrientationProvider = (ScreenOrientationProvider) Objects.requireNonNull(orientationProvider, "screenOrientationProvider is marked non-null but is null");
        this.ariaTag = "Aria";
        // Partial-screen instances submit their segments under different names from full-screen
        // ones.
        this.intentReceivedSegment = isPartialScreen ? "PartialScreenOnIntentReceived" : "OnIntentReceived";
        this.renderDocumentSegment = isPartialScreen ? "PartialScreenOnRenderDocument" : "OnRenderDocument";
        if (this.logMetrics == null) {
            SharedPreferences sharedPrefs = prefsWrapper.sharedPreferences;
            // When the preference is absent it is written as false, so later reads find an
            // explicit value; the field then mirrors the stored value.
            if (!sharedPrefs.contains("logMetrics")) {
                sharedPrefs.edit().putBoolean("logMetrics", false).apply();
            }

            this.logMetrics = Boolean.valueOf(sharedPrefs.getBoolean("logMetrics", false));
        }

    }

    /**
     * Builds programName_interaction_disambiguator, with an empty interaction name replaced by
     * unknown. The disambiguator comes from the first non-empty source, in this order: a
     * TIS.-prefixed interaction_label with the prefix removed; the directive token's client id,
     * which for ActionProvider becomes the parsed skill id narrowed by resolveProgramSegment; the
     * domain_name or providerId extras; then directiveToken.windowId. For example, programName
     * Aria, interaction Open and label TIS.Weather give Aria_Open_Weather.
     */
    public static String buildMetricName(Intent intent, DirectiveToken directiveToken, String programName, String interactionName) {
        String sanitizedInteractionName = TextUtils.isEmpty(interactionName) ? "unknown" : interactionName;
        StringBuilder metricNameBuilder = new StringBuilder().append(programName).append("_").append(sanitizedInteractionName).append("_");
        String programDisambiguator = null;
        if (intent != null) {
            programDisambiguator = intent.getStringExtra("interaction_label");
            if (programDisambiguator != null && programDisambiguator.startsWith("TIS.")) {
                programDisambiguator = programDisambiguator.substring("TIS.".length());
            } else {
                // Labels without the TIS. prefix are discarded here so that the later sources are
                // tried.
                programDisambiguator = null;
            }

            if (TextUtils.isEmpty(programDisambiguator)) {
                // For ActionProvider tokens the skill id is carried inside the presentation token
                // instead of the client id.
                DirectiveToken token = DirectiveUtils.getDirectiveToken(intent);
                String skillName = token.clientId;
                if (!TextUtils.isEmpty(skillName) && "ActionProvider".equalsIgnoreCase(skillName)) {
                    skillName = parseSkillId(token.presentationToken);
                }

                if (TextUtils.isEmpty(skillName)) {
                    programDisambiguator = "";
                } else {
                    programDisambiguator = resolveProgramSegment(intent, skillName);
                }
            }

            if (TextUtils.isEmpty(programDisambiguator)) {
                // domain_name is preferred over providerId; the loop stops at the first non-empty
                // one.
                String[] programDisambiguatorSource = new String[]{intent.getStringExtra("domain_name"), intent.getStringExtra("providerId")};
                for (String entry : programDisambiguatorSource) {
                    if (!TextUtils.isEmpty(entry)) {
                        programDisambiguator = entry;
                        break;
                    }
                }
            }
        }

        // When intent is null this window id is the only source tried.
        if (TextUtils.isEmpty(programDisambiguator) && directiveToken != null) {
            programDisambiguator = directiveToken.windowId;
        }

        // Each run of whitespace and # becomes one underscore, so My Skill#1 becomes My_Skill_1.
        // If every source was empty, the segment is unknown.
        programDisambiguator = !TextUtils.isEmpty(programDisambiguator) ? programDisambiguator.replaceAll("[\\s#]+", "_") : "unknown";
        metricNameBuilder.append(programDisambiguator);
        return metricNameBuilder.toString();
    }

    /**
     * Attaches a new interaction request for local rendering: a random event id, the
     * interaction_start_time extra (-1 when absent) and the interaction_label extra.
     */
    public static void decorateLocalRenderingIntent(Intent intent) {
        Objects.requireNonNull(intent, "intent is marked non-null but is null");
        long interactionStartTime = intent.getLongExtra("interaction_start_time", -1L);
        InteractionRequestData interactionRequestData = new InteractionRequestData();
        interactionRequestData.setEventId(UUID.randomUUID().toString());
        interactionRequestData.setInitiationTimestamp(interactionStartTime);
        interactionRequestData.setInteractionLabel(intent.getStringExtra("interaction_label"));
        UPLDecorator.decorateInteractionRequestUplToIntent("Aria.LocalRendering", interactionRequestData, "Alexa.Presentation.APL", "LocalRendering", intent);
    }

    /**
     * Only local-document intents whose segment contains presentation are narrowed. A path of
     * exactly four slash-separated parts yields its third part, so a/presentation/s1/b gives s1;
     * any other shape is returned unchanged. For a local-document intent the segment must be
     * non-null, since contains is called on it.
     */
    public static String resolveProgramSegment(Intent intent, String currentProgramSegment) {
        if (DirectiveUtils.isLocalDocumentIntent(intent) && currentProgramSegment.contains("presentation")) {
            String[] skillIdSegments = currentProgramSegment.split("/");
            return skillIdSegments.length != 4 ? currentProgramSegment : skillIdSegments[2];
        } else {
            return currentProgramSegment;
        }
    }

    /**
     * Returns the text after the first #TID# with its last colon-separated part dropped:
     * x#TID#a:b:c gives a:b, and x#TID#abc gives abc. Returns null for a null or empty token, when
     * the delimiter is absent, or when parsing throws.
     */
    public static String parseSkillId(String presentationToken) {
        String skillId = null;

        try {
            if (presentationToken != null && !presentationToken.isEmpty()) {
                String delimiter = "#TID#";
                int prefixEndIndex = presentationToken.indexOf("#TID#");
                int suffixStartIndex = prefixEndIndex + delimiter.length();
                // indexOf yields -1 when #TID# is missing, which makes this sum 4. That is less
                // than the delimiter length, so only a found delimiter passes.
                if (suffixStartIndex >= delimiter.length()) {
                    String suffix = presentationToken.substring(suffixStartIndex);
                    // split drops trailing empty strings, so x#TID#a: yields a. An empty suffix
                    // yields one empty part and therefore an empty id.
                    String[] parts = suffix.split(":");
                    if (parts.length > 1) {
                        skillId = TextUtils.join(":", (Object[])Arrays.copyOf(parts, parts.length - 1));
                    } else {
                        skillId = TextUtils.join(":", (Object[])Arrays.copyOf(parts, parts.length));
                    }
                }
            }
        } catch (Exception exception) {
            Log.wtf(TAG, "Failed to parse skillId from presentation token for RA ClientId", exception);
        }

        return skillId;
    }

    /**
     * Subclass hook that maps a prefix, name and metric type to an integer id.
     */
    public abstract int buildMetricId(String prefix, String name, Type type);

    /**
     * computeIntentLatency must run first, because it updates startTimestamp and the offset below
     * depends on it. While the global flag is clear, the intent sets the flag, records its latency
     * as a completed timer when positive, and starts the local-render timer; later intents start
     * the pending-intent timer instead. The render-document timer is started in both cases, from
     * the same offset.
     */
    public final void startIntentTimers(Intent intent) {
        Objects.requireNonNull(intent, "intent is marked non-null but is null");
        long receivedTime = SystemClock.elapsedRealtime();
        long intentLatency = this.computeIntentLatency(intent, receivedTime);
        long intentOffset = receivedTime - this.startTimestamp;
        AriaGlobals globals = AriaGlobals.INSTANCE;
        if (!globals.active) {
            globals.active = true;
            // A zero or negative latency, such as when only ReceivedTimestamp was present, is not
            // recorded.
            if (intentLatency > 0L) {
                ((ITelemetryProvider)this).startTimer(this.intentReceivedTimerId, TimeUnit.MILLISECONDS, intentLatency);
                ((ITelemetryProvider)this).stopTimer(this.intentReceivedTimerId);
            }

            ((ITelemetryProvider)this).startTimer(this.localRenderTimerId, TimeUnit.MILLISECONDS, intentOffset);
        } else {
            ((ITelemetryProvider)this).startTimer(this.pendingIntentTimerId, TimeUnit.MILLISECONDS, intentOffset);
        }

        ((ITelemetryProvider)this).startTimer(this.renderDocumentTimerId, TimeUnit.MILLISECONDS, intentOffset);
    }

    /**
     * Records only the intent-received latency, and only while the global flag is clear. Unlike
     * startIntentTimers, it neither sets the flag nor starts other timers, and the intent is
     * null-checked only if computeIntentLatency is reached.
     */
    public final void recordIntentSegment(Intent intent) {
        long receivedTime = SystemClock.elapsedRealtime();
        if (!AriaGlobals.INSTANCE.active) {
            long intentLatency = this.computeIntentLatency(intent, receivedTime);
            if (intentLatency > 0L) {
                ((ITelemetryProvider)this).startTimer(this.intentReceivedTimerId, TimeUnit.MILLISECONDS, intentLatency);
                ((ITelemetryProvider)this).stopTimer(this.intentReceivedTimerId);
            }
        }

    }

    /**
     * Uses the directive token's client id as the program segment. For ActionProvider it
     * substitutes the skill id parsed from the presentation token; if that is null, the name stays
     * Aria.
     */
    public final void updateProgramNameFromIntent(Intent intent) {
        Objects.requireNonNull(intent, "intent is marked non-null but is null");
        DirectiveToken token = DirectiveUtils.getDirectiveToken(intent);
        String programName = token.clientId;
        if (!TextUtils.isEmpty(programName) && "ActionProvider".equalsIgnoreCase(programName)) {
            programName = parseSkillId(token.presentationToken);
            this.updateProgramName(intent, programName);
        } else {
            this.updateProgramName(intent, programName);
        }

    }

    public final void updateProgramName(Intent intent, String programName) {
        Objects.requireNonNull(intent, "intent is marked non-null but is null");
        // Rebuilt from the base on each call so repeated updates do not pile up segments; client
        // id Foo gives Aria.Foo.
        this.programName = "Aria";
        if (!TextUtils.isEmpty(programName)) {
            this.programName += "." + resolveProgramSegment(intent, programName);
        }

        Log.i(TAG, "updateProgramName mProgramName: " + this.programName);
        // Hands the full dotted name to the subclass.
        this.setProgramName(this.programName);
    }

    /**
     * Does nothing here; subclasses may override it. onDocumentDisplayed passes orientation and
     * initiator dimensions through it.
     */
    public void reportDimension(int timerId, String name, String value) {
    }

    /**
     * Acts only on APL RenderDocument intents. A skill in the allow-list becomes the
     * interaction_label extra. With local rendering enabled and RendersLocalDocument set, the
     * local render is recorded and .LocalRendering is appended to any metrics_program_name extra,
     * so Aria.Foo becomes Aria.Foo.LocalRendering.
     */
    public final void handleRenderDocumentIntent(Intent intent) {
        Objects.requireNonNull(intent, "intent is marked non-null but is null");
        if ("com.amazon.speech.Alexa.Presentation.APL_RenderDocument".equalsIgnoreCase(intent.getAction())) {
            String skillId = DirectiveUtils.getDirectiveToken(intent).presentationSession.getSkillId();
            AriaConfiguration configuration = this.ariaConfiguration;
            // This static default list stays in use if reading the configured list throws.
            JSONArray allowedSkills = AriaConfiguration.skillsAllowedForUPLMetrics;
            try {
                allowedSkills = configuration.getConfig().getJSONArray("skillsAllowedForUPLMetrics");
            } catch (Exception exception) {
                Log.w("AriaConfiguration", "There was a problem reading skills allowed for UPL metrics from Arcus, falling back to default");
            }

            if (AriaConfiguration.toStringList(allowedSkills).contains(skillId)) {
                intent.putExtra("interaction_label", skillId);
            }

            if (configuration.isLocalRenderingEnabled() && intent.getBooleanExtra("RendersLocalDocument", false)) {
                this.recordLocalRender("LocalRenderDocument");
                String programName = intent.getStringExtra("metrics_program_name");
                if (programName != null) {
                    intent.putExtra("metrics_program_name", programName + "." + "LocalRendering");
                }
            }
        }

    }

    /**
     * Subclass hook for reporting an uncaught throwable on the given thread.
     */
    public abstract void reportCrash(Thread thread, Throwable throwable);

    /**
     * Also writes the segment id extra, bumps the received counter and updates startTimestamp.
     * Returns ReceivedTimestamp minus the start time chosen here (StartTimestamp when positive, else
     * ReceivedTimestamp, giving 0), e.g. 1250 - 1000 = 250. Callers record the result only when it
     * is positive.
     */
    public final long computeIntentLatency(Intent intent, long receivedTime) {
        // The extra and counter are written before the timestamps are checked, so every call is
        // counted, even one with invalid timestamps.
        Objects.requireNonNull(intent, "intent is marked non-null but is null");
        intent.putExtra("intentReceivedSegmentIdentifier", this.intentReceivedSegment);
        ((ITelemetryProvider)this).incrementCount(this.intentReceivedCounterId);
        long appStart = intent.getLongExtra("StartTimestamp", -1L);
        long intentReceived = intent.getLongExtra("ReceivedTimestamp", -1L);
        this.startTimestamp = appStart > 0L ? appStart : intentReceived;
        // If neither extra is positive, receivedTime becomes the start. ReceivedTimestamp is then
        // not positive, so the result is negative and callers skip it.
        if (this.startTimestamp <= 0L) {
            this.startTimestamp = receivedTime;
            Log.wtf(TAG, "Attempted to record intent received with invalid start time, app: " + appStart + ", intent: " + intentReceived);
        }

        return intentReceived - this.startTimestamp;
    }

    /**
     * A missing event_id throws IllegalArgumentException, which recordIntentReceived catches and
     * logs.
     */
    public final String getInteractionId(Intent intent) {
        if (intent.getStringExtra("event_id") == null) {
            throw new IllegalArgumentException("InteractionID/InteractionLabel not present in the Intent for: " + this.programName);
        } else {
            return intent.getStringExtra("event_id");
        }
    }

    /**
     * Converts the wall-clock interaction_start_time to the elapsedRealtime timebase by
     * subtracting the interaction's age from the current elapsedRealtime. For example, wall time
     * 10000, start 9000 and elapsedRealtime 50000 give 49000. A stored value of -1 counts as
     * missing and throws.
     */
    public final long computeInteractionStart(Intent intent) {
        if (intent.getLongExtra("interaction_start_time", -1L) == -1L) {
            throw new IllegalArgumentException("InteractionStartTime not present in the Intent for: " + this.programName);
        } else {
            long epochMillis = intent.getLongExtra("interaction_start_time", 0L);
            long timeSinceBoot = System.currentTimeMillis() - epochMillis;
            return SystemClock.elapsedRealtime() - timeSinceBoot;
        }
    }

    /**
     * Forwards to the double overload so int deltas share one path.
     */
    @Override
    public final void incrementCount(int id, int delta) {
        ((ITelemetryProvider)this).incrementCount(id, (double)delta);
    }

    // 1 = local, 2 = cloud, 3 = PCD, 4 = TIS rendering
    public final int classifyRenderType(String interactionLabel) {
        // The TIS check comes first, so a TIS label wins even over a local program type or a set
        // presentation token.
        if (interactionLabel != null && interactionLabel.startsWith("TIS.")) {
            return 4;
        } else {
            String programType = this.getProgramTypeName();
            // The subclass's getProgramTypeName identifies local programs. Otherwise a non-empty
            // presentationToken means PCD, and anything else counts as cloud.
            if (!"LocalRenderDocument".equals(programType) && !"LocalPresentation".equals(programType)) {
                String token = this.presentationToken;
                if (token != null && token.length() != 0) {
                    return 3;
                }
                return 2;
            } else {
                return 1;
            }
        }
    }

    @Override
    public final void onDocumentDisplayed() {
        // Without a display time from the caller, the current elapsedRealtime is used instead.
        Log.w(TAG, "Deprecated api callback received, this may affect VUPL numbers.");
        this.onDocumentDisplayed(SystemClock.elapsedRealtime());
    }

    @Override
    public final void onDocumentFinish() {
        // Finishing a document uses the same call that ends onDocumentDisplayed.
        this.finishRendering();
    }

    @Override
    public final void onDocumentPaused() {
        // Paused, render and resumed events keep the interface's default handling, and final stops
        // subclasses from changing it.
        ITelemetryProvider.super.onDocumentPaused();
    }

    @Override
    public final void onDocumentRender(RootContext rootContext) {
        ITelemetryProvider.super.onDocumentRender(rootContext);
    }

    @Override
    public final void onDocumentResumed() {
        ITelemetryProvider.super.onDocumentResumed();
    }

    /**
     * Checks interaction_start_time before interaction_label and returns false at the first
     * missing one, logging which it was.
     */
    public final boolean hasRequiredExtras(Intent intent) {
        Objects.requireNonNull(intent, "intent is marked non-null but is null");
        if (!intent.hasExtra("interaction_start_time")) {
            Log.w(TAG, "Local Rendering: Missing interaction_start_time for program " + this.programName + ". This will result in a missing V/UPL metric.");
            return false;
        } else if (!intent.hasExtra("interaction_label")) {
            Log.w(TAG, "Local Rendering: Missing interaction_label for program " + this.programName + ". This will result in a missing V/UPL metric.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Program type of the subclass's current render; classifyRenderType treats LocalRenderDocument
     * and LocalPresentation as local rendering.
     */
    public abstract String getProgramTypeName();

    /**
     * Start time of a timer; onDocumentDisplayed treats any value above zero as started.
     */
    public abstract long getTimerStart(int timerId);

    @Override
    public final void reportTimer(int timerId, java.util.concurrent.TimeUnit timeUnit, long bufferTime) {
        // Keeps the interface's default behavior; final prevents overriding.
        ITelemetryProvider.super.reportTimer(timerId, timeUnit, bufferTime);
    }

    /**
     * RenderType and DomainName first get defaults, which may then be overwritten using the
     * InteractionLabel stored by recordIntentReceived. The customer-settings value is added only
     * when it is not null, not empty and not {}.
     */
    public final void populateRenderDimensions() {
        this.metricDimensions.put("RenderType", "CloudRendering");
        this.metricDimensions.put("DomainName", this.programName);
        this.metricDimensions.put("APLVersion", this.prefs.getVersionName());
        // The cached customer-settings value is read from the application component held in
        // AriaGlobals.
        String customerSettings = ((ApplicationComponent) AriaGlobals.INSTANCE.component).getCsmManager().cachedValue;
        if (customerSettings != null && !customerSettings.isEmpty() && !customerSettings.equals("{}")) {
            this.metricDimensions.put("alexaPremiumDefault", customerSettings);
        }

        String interactionLabel = (String) this.metricDimensions.get("InteractionLabel");
        int programType = this.classifyRenderType(interactionLabel);
        String localRendering;
        if (J_2.a(4, programType)) {
            this.metricDimensions.put("RenderType", "TISRendering");
            // DomainName becomes the label without its TIS. prefix, so TIS.Weather gives Weather.
            this.metricDimensions.put("DomainName", interactionLabel.substring("TIS.".length()));
        } else {
            // Maps the render-type code from classifyRenderType to its RenderType name, replacing
            // the default set above.
            switch (programType) {
                case 1:
                    localRendering = "LocalRendering";
                    break;
                case 2:
                    localRendering = "CloudRendering";
                    break;
                case 3:
                    localRendering = "PCDRendering";
                    break;
                case 4:
                    localRendering = "TISRendering";
                    break;
                default:
                    throw null;
            }

            this.metricDimensions.put("RenderType", localRendering);
        }

    }

    @Override
    public void stopTimer(int timerId, java.util.concurrent.TimeUnit timeUnit, long bufferTime) {
        ITelemetryProvider.super.stopTimer(timerId, timeUnit, bufferTime);
    }

    /**
     * Submits the intent-received segment in one of three ways. A non-PCD directive intent gets a
     * plain identifier with render type 2 and no interaction data. A PCD directive supplies id,
     * label and start time from its keys, with 0 when interactionTimestamp is absent. Other
     * intents use event_id, interaction_label and computeInteractionStart. The last two paths also
     * reset metricDimensions to the new id and label.
     */
    public final void recordIntentReceived(LatencyRecorder latencyRecorder, Intent intent) {
        long receivedTimestamp = intent.getLongExtra("ReceivedTimestamp", -1L);
        boolean isDirectivePresent = intent.getBooleanExtra("IsDirectivePresent", false);
        String intentReceivedSegIdentifier = intent.getStringExtra("intentReceivedSegmentIdentifier");
        String interactionId;
        String interactionLabel;
        long interactionStartTime;
        try {
            boolean isPcdDirective = DirectiveUtils.isPcdDirective(intent);
            if (isDirectivePresent && !isPcdDirective) {
                IntentIdentifier intentIdentifier = new IntentIdentifier(intentReceivedSegIdentifier, intent, receivedTimestamp);
                intentIdentifier.renderType = 2;
                latencyRecorder.submitSegment(intentIdentifier);
            } else {
                if (isPcdDirective) {
                    Directive directive = DirectiveUtils.getDirectiveFromIntent(intent);
                    interactionId = directive.getDirectiveId();
                    interactionLabel = directive.getKeys().getString("interactionLabel", null);
                    // On bad input Long.parseLong throws NumberFormatException, an
                    // IllegalArgumentException subclass, so it is caught below.
                    interactionStartTime = directive.getKeys().getString("interactionTimestamp", null) != null
                            ? Long.parseLong(directive.getKeys().getString("interactionTimestamp", null)) : 0L;
                } else {
                    interactionId = this.getInteractionId(intent);
                    interactionLabel = intent.getStringExtra("interaction_label");
                    interactionStartTime = this.computeInteractionStart(intent);
                }

                // A missing or empty label aborts before the shared dimensions are cleared, so the
                // previous values stay in place.
                if (interactionLabel == null || interactionLabel.length() == 0) {
                    throw new IllegalArgumentException("InteractionID/InteractionLabel not present in the Intent for: " + this.programName);
                }

                this.metricDimensions.clear();
                this.metricDimensions.put("InteractionId", interactionId);
                this.metricDimensions.put("InteractionLabel", interactionLabel);
                latencyRecorder.submitSegment(new IntentIdentifier(intentReceivedSegIdentifier, intent, receivedTimestamp, interactionId, interactionLabel, interactionStartTime, this.classifyRenderType(interactionLabel)));
            }
        } catch (RejectedExecutionException rejectedException) {
            // Rejected submissions and missing interaction data are logged rather than thrown, so
            // intent handling continues without the metric.
            Log.wtf(TAG, "Task to record start of intent received metric segment rejected. This will result in a missing V/UPL metric.", rejectedException);
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.wtf(TAG, "Task to record start of intent received metric segment rejected. This will result in a missing V/UPL metric.", illegalArgumentException);
        }

    }

    /**
     * Dimensions are completed and passed to the recorder before the end segment, stamped with
     * currentTime, is submitted. A rejected task is logged instead of thrown.
     */
    public final void recordRenderDocumentEnd(long currentTime) {
        LatencyRecorder latencyRecorder = this.latencyMetricsService;

        try {
            populateRenderDimensions();
            latencyRecorder.recordAttributes(this.metricDimensions);
            latencyRecorder.submitSegment(new SecondaryIdentifier(this.renderDocumentSegment, currentTime));
        } catch (RejectedExecutionException rejectedException) {
            Log.wtf(TAG, "Task to record end of RenderDocument metric segment rejected. This will result in a missing V/UPL metric.", rejectedException);
        }

    }

    @Override
    public final void stopTimer(int timerId) {
        this.stopTimerAt(timerId, SystemClock.elapsedRealtime());
    }

    @Override
    public final void onDocumentDisplayed(long displayedTime) {
        // A timer is stopped only if getTimerStart shows it was started. Timers that never
        // started, such as the pending-intent timer on a first render, are skipped.
        if (this.getTimerStart(this.renderDocumentTimerId) > 0L) {
            this.recordRenderDocumentEnd(displayedTime);
            this.stopTimerAt(this.renderDocumentTimerId, displayedTime);
            this.incrementCount(this.createMetricId(this.ariaTag, "RenderDocumentComplete", Type.COUNTER));
        }

        if (this.getTimerStart(this.localRenderTimerId) > 0L) {
            this.stopTimerAt(this.localRenderTimerId, displayedTime);
        }

        if (this.getTimerStart(this.pendingIntentTimerId) > 0L) {
            this.stopTimerAt(this.pendingIntentTimerId, displayedTime);
        }

        // On every display, the shared network client's disk cache size is added to this counter.
        int cacheMetric = this.createMetricId(this.ariaTag, "DiskCacheSize", Type.COUNTER);

        try {
            AriaGlobals globals = AriaGlobals.INSTANCE;
            Cache diskCache = ((ApplicationComponent) globals.component).getNetworkClient().clientLazy.get().cache();
            long cacheSize = 0L;
            // The cache must be initialized before its size can be read; size() initializes it
            // under the cache's lock.
            cacheSize = diskCache.size();

            this.incrementCount(cacheMetric, cacheSize);
        } catch (IOException ioException) {
            // A failure reading the size only skips this counter; the rest of the display handling
            // still runs.
            Log.e(TAG, "Error while recording disk cache size metric.", ioException);
        }

        // Only orientation value 1 is reported, as Portrait; other values add no dimension.
        if (this.screenOrientationProvider.get() == 1) {
            this.reportDimension(this.renderDocumentTimerId, "Orientation", "Portrait");
        }

        // initiatorType is used as an index only within the checked bounds; any other value falls
        // back to 3.
        int initiator = this.initiatorType >= 0 && this.initiatorType < J_2.e(3).length - 1 ? J_2.e(3)[this.initiatorType] : 3;
        this.reportDimension(this.renderDocumentTimerId, "Initiator", amazon.speech.simclient.directive.SimClientUtils.getSourceName(initiator));
        // finishRendering runs last, after this display's timers and dimensions are recorded.
        this.finishRendering();
    }

    /**
     * Stops a timer at the given time. stopTimer(int) passes the current elapsedRealtime, and
     * onDocumentDisplayed passes the display time.
     */
    public abstract void stopTimerAt(int timerId, long timestamp);

    public abstract int createTimerId(String prefix, String name);

    public abstract void resetState();

    /**
     * Called from onDocumentFinish and at the end of onDocumentDisplayed.
     */
    public abstract void finishRendering();

    /**
     * handleRenderDocumentIntent passes LocalRenderDocument here when a local document is
     * rendered.
     */
    public abstract void recordLocalRender(String programType);

    public abstract void setMetricsExtension(MetricsExtension extension);

    public abstract void setLastInteractionLabel(String label);

    /**
     * Receives the full dotted program name built by updateProgramName.
     */
    public abstract void setProgramName(String programName);

    public abstract void recordEvent(String name, String value);
}
