/*
 * Waits on the document manager for one prepared document and completes the matching embedded
 * request. PresentationEmbeddedUriHandler registers it under request.getSource(), and the
 * constructor keeps that same value as documentKey. When the manager reports a document or a
 * failure, the reported key is compared with documentKey. On a match, availability resolves the
 * request through the handler, while failure fails the request and drops the key from the
 * presenter's pending documents. On a mismatch, only an error is logged and the request is left as
 * it was.
 */
package com.amazon.aria.directive;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.apl.DocumentManager;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.config.EmbeddedDocumentFactory;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;

import java.util.Objects;

public final class PresentationDocumentListener implements DocumentManager.DocumentAvailableListener {

    public final AriaPresenter presenter;
    public final String documentKey;
    public final EmbeddedDocumentFactory.EmbeddedDocumentRequest request;
    public final PresentationEmbeddedUriHandler uriHandler;
    public final long startTime;

    public PresentationDocumentListener(
            @NonNull final PresentationEmbeddedUriHandler uriHandler,
            @NonNull final Context context,
            @NonNull final EmbeddedDocumentFactory.EmbeddedDocumentRequest request,
            @NonNull final AriaPresenter resolvedEmbeddedDocumentHandler,
            @NonNull final EmbeddedWindowDisplayHandler embeddedWindowDisplayHandler,
            final long startTime) {
        this.uriHandler = uriHandler;
        Objects.requireNonNull(context, "context is marked non-null but is null");
        Objects.requireNonNull(resolvedEmbeddedDocumentHandler,
                "resolvedEmbeddedDocURIsHandler is marked non-null but is null");
        Objects.requireNonNull(embeddedWindowDisplayHandler,
                "embeddedWindowDisplayHandler is marked non-null but is null");
        this.request = request;
        // Uses the same expression the handler uses as the registration key, so reports for this
        // registration match unless the manager passes a different key.
        this.documentKey = request.getSource();
        this.presenter = resolvedEmbeddedDocumentHandler;
        this.startTime = startTime;
    }

    @Override
    public void onDocumentAvailable(@NonNull final Object documentKey,
                                    @NonNull final Object preparedDocument) {
        // Arguments arrive as Object, so a key that is not a String or a document that is not a
        // PreparedDocument throws ClassCastException here.
        final String documentKeyStr = (String) documentKey;
        final PreparedDocument preparedDocumentObj = (PreparedDocument) preparedDocument;
        Objects.requireNonNull(documentKeyStr, "documentKey is marked non-null but is null");
        Objects.requireNonNull(preparedDocumentObj, "preparedDocument is marked non-null but is null");
        "DocumentAvailable for documentKey: ".concat(documentKeyStr);

        // Validate the document key with this instance
        if (documentKeyStr.equals(this.documentKey)) {
            // Uses the request and start time captured at registration, so the request that asked
            // for this key is the one that gets resolved.
            uriHandler.resolveEmbeddedDocument(
                    preparedDocumentObj, request, startTime);
        } else {
            Log.e("PresentationEmbeddedUriHandler",
                    "Unable to resolve the document request because of documentKey mismatch. "
                            + "Expected Key:" + this.documentKey
                            + " Actual Key found:" + documentKeyStr);
        }
    }

    @Override
    public void onDocumentFailed(@NonNull final Object documentKey, @NonNull final String error) {
        final String documentKeyStr = (String) documentKey;
        Objects.requireNonNull(documentKeyStr, "documentKey is marked non-null but is null");
        Objects.requireNonNull(error, "failureMessage is marked non-null but is null");

        // Validate the document key with this instance
        if (documentKeyStr.equals(this.documentKey)) {
            Log.wtf("PresentationEmbeddedUriHandler", "Document Request failed for: " + documentKeyStr);
            request.fail(error);
            // Only the failure path touches pendingDocuments in this class.
            presenter.pendingDocuments.remove(documentKeyStr);
        } else {
            Log.e("PresentationEmbeddedUriHandler",
                    "Unable to inform Document request failure because of documentKey mismatch."
                            + " Expected Key:"
                            + this.documentKey + " Actual Key found:" + documentKeyStr);
        }
    }

}
