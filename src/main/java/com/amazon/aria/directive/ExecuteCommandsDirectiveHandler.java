/*
 * Handles execute-commands directives. It pulls the directive out of the intent and parses the
 * presentation token and the commands from its JSON payload. It then checks by token or
 * presentation uri that the directive targets the current document, and forwards the commands to
 * the presenter under the matching document id. The latest directive, intent and presenter are
 * kept in fields, because ExecuteCommandsListener and handleExecutionFailure read them after
 * execution ends. A mismatch, a completion and a termination each acknowledge the directive and
 * notify the IntentSequencer. Completion and termination also unpause the TimeoutController.
 */
package com.amazon.aria.directive;

import amazon.speech.simclient.directive.Directive;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.J_2;

import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.DomainMetricsBroadcaster;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.conversationalstate.DirectiveCommand;
import com.amazon.aria.conversationalstate.DisplayClientHandle;
import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.conversationalstate.SimController;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.payload.EventLog;
import com.amazon.aria.payload.ExecuteCommandPayload;
import com.amazon.aria.payload.ExecuteCommandPayloadBuilder;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.DirectiveUtils;
import com.amazon.aria.utils.PayloadUtils;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A {@link DirectiveHandler} which executes {@link ExecuteCommandPayload} by forwarding their
 * contents to {@link AriaPresenter#sendCommand(String, String, String)}.
 */
public final class ExecuteCommandsDirectiveHandler extends DirectiveHandler {
    /** Constant directive name. */
    public static final String EXECUTE_COMMANDS_HANDLER_NAME =
            "com.amazon.speech.Alexa.Presentation" + ".APL_executeCommands";
    /**
     * Default for timeInQueue when the extra is absent; 0 is under the 50 ms threshold, so no
     * queue metric is recorded then.
     */
    public static final int DEFAULT_PRIORITY = 0;
    private static final String TAG = "j";
    public final SimController simController;
    public final TimeoutController timeoutController;
    public final IntentSequencer intentSequencer;
    public final DomainMetricsBroadcaster domainMetricsSender;
    public final AbstractAriaMetrics metricsPublisher;

    /**
     * Set only after a directive is extracted successfully, and read later by the listener, by
     * failure handling and by recordQueueMetric, so it always holds the most recently extracted
     * directive.
     */
    public Directive currentDirective;

    /**
     * Uri of the latest call whose payload parsed. It becomes the document id when it is non-empty
     * and J_2.a(1, renderMode) holds.
     */
    public String presentationUri;

    /**
     * Intent of the latest extracted directive. recordQueueMetric reads timeInQueue from it, so a
     * directive must have been extracted before that method runs.
     */
    public Intent currentIntent;

    /**
     * Presenter of the latest call, set after extraction. Its payloadsByIntentId holds the event
     * logs that completion and failure later remove.
     */
    public AriaPresenter presenter;

    public ExecuteCommandsDirectiveHandler(
            final SimController simController,
            final TimeoutController timeoutController,
            IntentSequencer intentSequencer,
            DomainMetricsBroadcaster domainMetricsSender,
            AriaConfiguration ariaConfiguration,
            AbstractAriaMetrics metricsPublisher) {
        super(EXECUTE_COMMANDS_HANDLER_NAME);
        Objects.requireNonNull(simController, "simController is marked non-null but is null");
        Objects.requireNonNull(
                timeoutController, "timeoutController is marked non-null but is null");
        Objects.requireNonNull(intentSequencer, "intentSequencer is marked non-null but is null");
        Objects.requireNonNull(
                domainMetricsSender,
                "domainMetricsBroadcastSender is marked non-null but is null");
        Objects.requireNonNull(
                ariaConfiguration, "ariaConfiguration is marked non-null but is null");
        Objects.requireNonNull(
                metricsPublisher, "metricsPublisher is marked non-null but is null");
        this.simController = simController;
        this.timeoutController = timeoutController;
        this.intentSequencer = intentSequencer;
        this.domainMetricsSender = domainMetricsSender;
        this.metricsPublisher = metricsPublisher;
    }

    @Override
    public final boolean handleDirective(
            final @Nullable String token,
            final @Nullable String uri,
            final @NonNull Intent intent,
            final AriaPresenter presentationManager) {
        Objects.requireNonNull(intent, "intent is marked non-null but is null");

        // Rejects only a null token combined with a null or empty uri. An empty token string
        // passes here, but it can never match below.
        if (token == null && TextUtils.isEmpty(uri)) {
            Log.wtf(TAG, "Null/Empty token or presentation uri received.");
            return false;
        }

        Directive directive;

        try {
            // If extraction fails, the previous directive and intent stay in place.
            directive = DirectiveUtils.getDirectiveFromIntent(intent);
            currentDirective = directive;
            currentIntent = intent;
        } catch (DirectiveExtractionException e) {
            Log.wtf(TAG, "Exception occurred while extracting directive from intent.", e);
            return false;
        }

        presenter = presentationManager;

        String directivePayload = directive.getPayload();
        // A missing intentId throws to the caller, because this line is outside the try block.
        String intentId =
                Objects.requireNonNull(
                        intent.getStringExtra("intentId"),
                        "intentId is marked non-null but is null");
        // The event log is looked up, not removed, so it stays mapped until completion or failure
        // removes it.
        EventLog executeCommandPayloadMetrics =
                (EventLog) presentationManager.payloadsByIntentId.get(intentId);

        try {
            // Missing presentationToken or commands fields become empty strings, so a matched
            // payload without commands is still forwarded.
            JSONObject jsonPayload = new JSONObject(directivePayload);
            ExecuteCommandPayloadBuilder builder = new ExecuteCommandPayloadBuilder();
            builder.presentationToken = jsonPayload.optString("presentationToken", "");
            builder.commands = jsonPayload.optString("commands", "");

            ExecuteCommandPayload payload =
                    new ExecuteCommandPayload(builder.presentationToken, builder.commands);

            String commands = payload.commands;
            presentationUri = uri;

            // Add the commandsLog
            if (executeCommandPayloadMetrics != null) {
                executeCommandPayloadMetrics.metadata = commands;
            }

            // The token must be non-empty and equal the payload's presentationToken, or the uri
            // must be non-empty and equal the directive's presentationUri; either match is enough.
            boolean isTokenMatched =
                    !TextUtils.isEmpty(token) && token.equals(payload.getPresentationToken());
            boolean isUriMatched = false;

            if (!TextUtils.isEmpty(uri) && uri.equals(currentDirective.getPresentationUri())) {
                isUriMatched = true;
            }

            // On a mismatch no command runs, so the directive is acknowledged and handed to the
            // sequencer at once. SimController gets no failure report, and the timeout stays as it
            // is.
            if (!isTokenMatched && !isUriMatched) {
                final Directive mismatchedDirective = currentDirective;
                final DisplayClientHandle displayClientHandle =
                        simController.clientProvider.directiveHandle();
                displayClientHandle.callGuarded(
                        "acknowledgeDirective",
                        new DirectiveCommand(displayClientHandle, mismatchedDirective, 1));
                intentSequencer.onDirectiveReceived(mismatchedDirective);
                recordQueueMetric(false);
                Log.e(
                        TAG,
                        "Either Token mismatched with current token "
                                + token
                                + " and received "
                                + payload.getPresentationToken()
                                + " or "
                                + "presentationUri mismatched with current uri "
                                + uri
                                + " and received "
                                + currentDirective.getPresentationUri());
                return false;
            }
            // Example: the token matches and the uri is non-empty with J_2.a(1, renderMode) true,
            // so the uri, not the token, becomes the document id.
            String documentId = isTokenMatched ? token : uri;

            if (!TextUtils.isEmpty(presentationUri)
                    && J_2.a(1, presentationManager.renderMode)) {
                documentId = presentationUri;
            }

            presentationManager.sendCommand(
                    commands, documentId, intent.getStringExtra("intentId"));
            return true;
        } catch (Exception e) {
            // Any parse or presenter error is logged and reported as not handled; the directive is
            // not acknowledged on this path.
            Log.wtf(TAG, "Unable to parse directive: ", e);
            return false;
        }
    }

    /**
     * Failure path for a started execution, reached through ExecuteCommandsListener.onTerminated.
     * It mirrors onComplete, but first reports the failure to SimController and records the queue
     * metric as unsuccessful.
     */
    public final void handleExecutionFailure(String intentId) {
        Objects.requireNonNull(intentId, "intentId is marked non-null but is null");
        Log.e(TAG, "Execute commands failed to execute.");
        simController.reportFailure(currentDirective);
        final Directive failedDirective = currentDirective;
        final DisplayClientHandle displayClientHandle =
                simController.clientProvider.directiveHandle();
        displayClientHandle.callGuarded(
                "acknowledgeDirective",
                new DirectiveCommand(displayClientHandle, failedDirective, 1));
        intentSequencer.onDirectiveReceived(failedDirective);
        recordQueueMetric(false);
        timeoutController.setPaused(false);
        // Removing the event log means it is broadcast at most once, with a failure event stamped
        // at this moment.
        EventLog executeCommandsFailedMetricStrings =
                (EventLog) presenter.payloadsByIntentId.remove(intentId);
        if (executeCommandsFailedMetricStrings != null) {
            executeCommandsFailedMetricStrings.addEvent(
                    "executeCommand_Failure", PayloadUtils.now());
            domainMetricsSender.broadcastMetrics(executeCommandsFailedMetricStrings);
        }
    }

    /**
     * Records how long the intent waited in the queue as a timer with an IsSuccess dimension, but
     * only for waits of 50 ms or more. For example, a timeInQueue of 120 reports 120 ms, while 30
     * or a missing extra reports nothing.
     */
    public final void recordQueueMetric(boolean isSuccess) {
        if (currentIntent.getLongExtra("timeInQueue", DEFAULT_PRIORITY) < 50L) {
            return;
        }

        int id =
                metricsPublisher.createMetricId(
                        "Aria", "ExpiryQueueCachingDuration", ITelemetryProvider.Type.TIMER);

        if (isSuccess) {
            metricsPublisher.reportDimension(id, "IsSuccess", Boolean.toString(true));
        } else {
            metricsPublisher.reportDimension(id, "IsSuccess", Boolean.toString(false));
        }
        metricsPublisher.reportTimer(
                id,
                TimeUnit.MILLISECONDS,
                currentIntent.getLongExtra("timeInQueue", DEFAULT_PRIORITY));
        metricsPublisher.finishRendering();
    }
}
