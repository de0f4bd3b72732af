/*
 * Completion callback for a single execute-commands request, built with the handler and the intent
 * id of that request. On completion it broadcasts the request's event log with a success event. It
 * then acknowledges the directive, tells the sequencer, records a successful queue metric and
 * unpauses the timeout controller. On termination it hands over to the handler's failure path.
 */
package com.amazon.aria.directive;

import amazon.speech.simclient.directive.Directive;

import android.util.Log;

import com.amazon.apl.viewhost.request.ExecuteCommandsRequest;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.conversationalstate.DirectiveCommand;
import com.amazon.aria.conversationalstate.DisplayClientHandle;
import com.amazon.aria.payload.EventLog;
import com.amazon.aria.utils.PayloadUtils;

import java.util.Objects;

public final class ExecuteCommandsListener implements ExecuteCommandsRequest.ExecuteCommandsCallback {
    public final String intentId;
    public final ExecuteCommandsDirectiveHandler directiveHandler;

    public ExecuteCommandsListener(ExecuteCommandsDirectiveHandler directiveHandler, String intentId) {
        this.intentId = intentId;
        this.directiveHandler = directiveHandler;
    }

    @Override
    public void onComplete() {
        Log.i("j", "onComplete");

        // Only the intent id is captured for each request; the directive and presenter come from
        // the handler's latest state when the callback fires.
        Directive directive = directiveHandler.currentDirective;

        String intentId =
                Objects.requireNonNull(this.intentId, "intentId is marked non-null but is null");

        AriaPresenter presentationManager = directiveHandler.presenter;

        // Removing the entry means a log is broadcast at most once per intent id.
        EventLog executeCommandPayloadMetrics =
                (EventLog) presentationManager.payloadsByIntentId.remove(intentId);

        if (executeCommandPayloadMetrics != null) {
            executeCommandPayloadMetrics.addEvent(
                    "executeCommands_success", PayloadUtils.now());
            directiveHandler.domainMetricsSender.broadcastMetrics(executeCommandPayloadMetrics);
        }
        final DisplayClientHandle displayClientHandle =
                directiveHandler.simController.clientProvider.directiveHandle();
        displayClientHandle.callGuarded(
                "acknowledgeDirective",
                new DirectiveCommand(displayClientHandle, directive, 1));
        directiveHandler.intentSequencer.onDirectiveReceived(directive);
        directiveHandler.recordQueueMetric(true);
        directiveHandler.timeoutController.setPaused(false);
    }

    @Override
    public void onTerminated() {
        directiveHandler.handleExecutionFailure(intentId);
    }
}
