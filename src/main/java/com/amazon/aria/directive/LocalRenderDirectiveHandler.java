/*
 * Render-document handler that changes only one thing in RenderDocumentDirective: where the
 * payload comes from. It uses a result already held by RequestHandler under a payload id, and
 * otherwise the JSON in the intent. The constructor forwards every dependency unchanged to the
 * base class.
 */
package com.amazon.aria.directive;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.amazon.apl.handler.RequestHandler;
import com.amazon.apl.payload.RenderDocumentPayload;
import com.amazon.apl.payload.ResultPayload;
import com.amazon.aria.content.JsonContentDataRetriever;
import com.amazon.aria.document.DocumentHolder;
import com.amazon.aria.document.UnifiedDocumentRenderer;
import com.amazon.aria.network.ImportTracker;
import com.amazon.aria.utils.DirectiveUtils;

import java.util.Objects;

import app.latency.LatencyRecorder;

/** Handles {@code RenderDocument} directives, which render visual elements on device displays. */
public final class LocalRenderDirectiveHandler extends RenderDocumentDirective {
    /** Uses the locally stored payload when present, otherwise parses the intent's payload extra. */
    @Override
    public final RenderDocumentPayload parsePayload(@NonNull Intent intent) {
        Objects.requireNonNull(intent, "intent is marked non-null but is null");

        // A value of -1 means no local payload id was sent, and the lookup is skipped.
        long payloadId = intent.getLongExtra("local_document_payload_id", -1);

        ResultPayload resultPayload;
        // The lookup yields null when no result is stored for the id, or when that result has no
        // render payload; both cases fall through to parsing.
        final RenderDocumentPayload renderDocPayload =
                (payloadId != -1
                                && (resultPayload = RequestHandler.getResultPayloadByPayloadId(payloadId)) != null)
                        ? resultPayload.getRenderDocumentPayload()
                        : null;

        // Example: id 42 with no stored result parses the payload string extra instead, while a
        // stored payload is returned without reading that extra.
        return renderDocPayload != null
                ? renderDocPayload
                : DirectiveUtils.parseRenderDocumentPayload(intent.getStringExtra("payload"));
    }

    public LocalRenderDirectiveHandler(
            @NonNull final String directiveName,
            @NonNull final String tag,
            @NonNull final JsonContentDataRetriever contentStore,
            @NonNull final ImportTracker importTracker,
            @NonNull final DocumentHolder activityDocument,
            @NonNull final UnifiedDocumentRenderer unifiedDocumentRenderer,
            @NonNull final LatencyRecorder latencyRecorder) {
        super(
                directiveName,
                tag,
                contentStore,
                importTracker,
                activityDocument,
                unifiedDocumentRenderer,
                latencyRecorder);
    }
}
