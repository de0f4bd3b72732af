/*
 * Receives the outcome of a local APL payload request and finishes the launch through the owning
 * IntentSequencer. The operation code picks between two flows for each result. Failures in both
 * flows report a result to AriaBroadcastReceiver and record the failure with the owner, together
 * with the intent and the stored presentationUri.
 */
package com.amazon.aria.conversationalstate;

import android.content.Context;
import android.content.Intent;

import com.amazon.apl.packagemanager.OperationResult;
import com.amazon.apl.payload.RequestResult;
import com.amazon.apl.payload.ResultPayload;
import com.amazon.apl.payload.ResultPayloadCallback;
import com.amazon.aria.localpresentation.LocalRenderingHelper;
import com.amazon.aria.receiver.AriaBroadcastReceiver;

public final class PayloadResultCallback implements ResultPayloadCallback {
    // 0 launches a cached local document, any other value opens a local presentation session
    public final int operation;

    public final Intent intent;

    public final IntentSequencer owner;

    public final String presentationUri;

    public PayloadResultCallback(IntentSequencer owner, Intent intent, String presentationUri, int operation) {
        this.operation = operation;
        this.intent = intent;
        this.presentationUri = presentationUri;
        this.owner = owner;
    }

    @Override
    public final void onFailure(ResultPayload payload) {
        // Flow 0 reports the payload's own request result; the other flow always reports FAILURE
        // and also sends a local render result built from the failure reason.
        switch (operation) {
            case 0:
                AriaBroadcastReceiver.reportRequestResult(payload.getRequestResult());
                String extractIdFromFailureReason = payload.getFailureReason();
                String presentationUri = this.presentationUri;
                owner.recordLocalRenderingFailure(
                        intent,
                        extractIdFromFailureReason,
                        presentationUri);
                return;
            default:
                AriaBroadcastReceiver.reportRequestResult(RequestResult.FAILURE);
                Context context = owner.context;
                OperationResult result = OperationResult.valueOf(
                        payload.getFailureReason());
                LocalRenderingHelper.sendLocalRenderResult(
                        context,
                        intent,
                        result);
                owner.recordLocalRenderingFailure(
                        intent,
                        payload.getFailureReason(),
                        this.presentationUri);
        }
    }

    @Override
    public final void onResult(ResultPayload payload) {
        // Flow 0 marks the intent as rendering a local document, attaches the cached payload id
        // and launches it, ignoring what launchIntent returns.
        switch (operation) {
            case 0:
                intent.putExtra("RendersLocalDocument", true);
                intent.putExtra(
                        "local_document_payload_id",
                        payload.getCachedPayloadId());
                owner.launchIntent(intent);
                return;
            default:
                String id =
                        payload.getRenderDocumentPayload()
                                .getPresentationSession().getId();
                // A null session id is not added to presentationUris, but it is still put on the
                // intent as the presentationUri extra.
                if (id != null) {
                    owner.presentationUris.add(id);
                }
                intent.putExtra("presentationUri", id);
                intent.putExtra(
                        "local_document_payload_id",
                        payload.getCachedPayloadId());
                intent.setAction(
                        "com.amazon.aria.Alexa.Presentation.APL_LocalDocument");
                // deepLinkPending is set before launchIntent runs, so it is already true during
                // the launch, and the launch's return value is what gets reported.
                owner.deepLinkPending = true;
                AriaBroadcastReceiver.reportRequestResult(
                        owner.launchIntent(intent));
                return;
        }
    }
}
