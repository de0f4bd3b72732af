/*
 * Handles the RenderDocument directive by configuring the base RenderDocumentDirective with a
 * fixed handler name and directive identifier. It also passes the base class the retriever, import
 * tracker, holder, renderer and latency recorder, and keeps the sequencer and SimController it
 * receives. parsePayload extracts the Directive from an incoming Intent, keeps it in the directive
 * field, and returns the RenderDocumentPayload read from it.
 */
package com.amazon.aria.directive;

import amazon.speech.simclient.directive.Directive;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.latency.LatencyRecorder;

import com.amazon.apl.payload.RenderDocumentPayload;
import com.amazon.aria.content.JsonContentDataRetriever;
import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.conversationalstate.SimController;
import com.amazon.aria.document.DocumentHolder;
import com.amazon.aria.document.UnifiedDocumentRenderer;
import com.amazon.aria.network.ImportTracker;
import com.amazon.aria.utils.DirectiveUtils;

import java.util.Objects;

/**
 * The class handles the RenderDocument directive
 */
public final class RenderDocumentHandler extends RenderDocumentDirective {

    public final IntentSequencer renderState;

    public final SimController sessionState;

    /**
     * Holds the directive from the most recent parsePayload call. Each call overwrites it, and it
     * is null before the first call.
     */
    public Directive directive;

    public RenderDocumentHandler(
            @NonNull final SimController listeningState,
            @NonNull final IntentSequencer renderState,
            @NonNull final JsonContentDataRetriever contentRetriever,
            @NonNull final ImportTracker importTracker,
            @NonNull final DocumentHolder documentHolder,
            @NonNull final UnifiedDocumentRenderer unifiedDocumentRenderer,
            @NonNull final LatencyRecorder latencyRecorder) {
        super("RenderDocumentHandler",
                "com.amazon.speech.Alexa.Presentation.APL_RenderDocument",
                contentRetriever,
                importTracker,
                documentHolder,
                unifiedDocumentRenderer,
                latencyRecorder);
        this.sessionState = listeningState;
        this.renderState = renderState;
    }

    @NonNull
    @Override
    public final RenderDocumentPayload parsePayload(@NonNull final Intent intent) {
        Objects.requireNonNull(intent, "intent is marked non-null but is null");
        // The directive is stored before the payload is read, so the field is updated even if
        // payload extraction then throws.
        this.directive = DirectiveUtils.getDirectiveFromIntent(intent);
        RenderDocumentPayload payload = DirectiveUtils.getRenderDocumentPayload(directive);
        return payload;
    }
}
