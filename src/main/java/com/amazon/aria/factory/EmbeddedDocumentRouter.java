/*
 * Routes each embedded document request to the first handler in the list whose matchesDocumentKey
 * accepts the request's source, passing along the source, the request and a fetch start time.
 * Before routing, it marks the presenter's interaction state as having a user-initiated embed
 * request. When no handler matches, it logs the source and fails the request.
 */
package com.amazon.aria.factory;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.apl.viewhost.config.EmbeddedDocumentFactory;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.directive.EmbeddedWindowHandler;

import java.util.Objects;

import java.util.ArrayList;

public final class EmbeddedDocumentRouter implements EmbeddedDocumentFactory {
    /**
     * Checked in list order on every request, so an earlier handler wins when several accept the
     * same source; the constructor rejects null.
     */
    public final ArrayList<EmbeddedWindowHandler> handlers;
    public final AriaPresenter presenter;

    public EmbeddedDocumentRouter(
            ArrayList<EmbeddedWindowHandler> handlers, AriaPresenter presenter) {
        this.handlers =
                Objects.requireNonNull(
                        handlers, "embeddedURIHandlerList is marked non-null but is null");
        this.presenter = presenter;
    }

    @Override
    public void onDocumentRequested(EmbeddedDocumentRequest embeddedDocumentRequest) {
        Objects.requireNonNull(
                embeddedDocumentRequest, "embeddedDocumentRequest is marked non-null but is null");
        // Taken before handler lookup and handed to the chosen handler; elapsedRealtime counts
        // from boot and is unaffected by wall-clock changes.
        long fetchStartTime = SystemClock.elapsedRealtime();

        String source = embeddedDocumentRequest.getSource();
        // Set for every request, whether or not a handler later accepts it.
        presenter.activityComponent.getInteractionState().hasUserInitiatedEmbedRequest = true;

        // The first handler that accepts the source handles the request.
        for (EmbeddedWindowHandler abstractEmbeddedWindowHandler : handlers) {
            if (abstractEmbeddedWindowHandler.matchesDocumentKey(source)) {
                abstractEmbeddedWindowHandler.handleEmbeddedRequest(
                        source, embeddedDocumentRequest, fetchStartTime);
                return;
            }
        }

        // Reached only when no handler matched, including an empty list, so the request is failed
        // rather than left unanswered.
        Log.wtf(
                "EmbeddedDocumentFactoryImpl",
                "Unable to process the embed request, Unsupported scheme provided: " + source);
        embeddedDocumentRequest.fail("Unsupported URI scheme provided");
    }
}
