/*
 * Renders and later finishes one prepared document for the unified viewhost path, driven by fields
 * set from outside. renderPreparedDocument looks up documentKey in documentManager and stores the
 * prepared document's handle. When the cache uses the viewhost, it also records a SavedDocument
 * for that handle. finishDocument then finishes the stored handle, removes the cache entry and
 * clears the handle, unless a LONG timeout applies to a key in the allowed set. Render must run
 * first, because finishing with no stored handle only logs an error.
 */
package com.amazon.aria.document;

import android.util.Log;

import com.amazon.apl.DocumentManager;
import com.amazon.apl.payload.TimeoutType;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.internal.SavedDocument;
import com.amazon.apl.viewhost.request.FinishDocumentRequest;
import com.amazon.aria.DocumentInteractor;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.ContextClientWrapper;

/**
 * The class render a document with help of the viewhost in the unified architecture
 */
public final class UnifiedDocumentRenderer {

    public AriaConfiguration settings;

    public ContextClientWrapper utils;

    public DocumentInteractor presentationCache;

    public TimeoutController controller;

    /**
     * Serves three roles: the DocumentManager lookup key, the cache key removed on finish, and the
     * value checked against the allowed domains set.
     */
    public String documentKey;

    public DocumentHandle documentHandle;

    public DocumentManager documentManager;

    public void finishDocument() {

        if (this.documentHandle != null) {

            boolean markFinish = true;

            // Exception for certain APL Domains.
            if (TimeoutType.LONG.equals(controller.getTimeoutType()) && settings
                    .getDomainsAllowedForTimeoutCustomisation().contains(documentKey)) {
                markFinish = false;
                Log.i("UnifiedDocumentRenderer", "Not marking document as finished.");
            }

            if (markFinish) {

                FinishDocumentRequest request = FinishDocumentRequest.builder()
                        .token(this.documentHandle.getToken()).build();
                this.documentHandle.finish(request);

                // The cache entry is removed only when a key is set, but the handle is finished
                // either way. documentHandle is cleared afterwards, so a second call only logs.
                if (documentKey != null) {
                    presentationCache.removePreparedDocument(documentKey);
                }

                this.documentHandle.getToken();
                this.documentHandle = null;
            }
        } else {
            Log.e("UnifiedDocumentRenderer", "DocumentHandle does not exist");
        }

    }

    /**
     * A method to render an APL document
     */
    public void renderPreparedDocument() {

        // No handle is stored on this path, so a later finishDocument only logs the missing
        // handle.
        if (documentKey == null) {
            Log.i("UnifiedDocumentRenderer", "No support for documents to be rendered without "
                    + "pre-preparation via unified contract.");
            return;
        } else if (!documentManager.exists(documentKey)) {
            Log.e("UnifiedDocumentRenderer", "Prepared document does not exist. "
                    + "Key : " + documentKey);
            return;
        }

        PreparedDocument preparedDocument = (PreparedDocument) documentManager.get(documentKey);
        this.documentHandle = preparedDocument.getHandle();

        final SavedDocument savedDocument = SavedDocument.builder()
                .documentHandle(preparedDocument.getHandle())
                .build();
        // The handle is kept even when no saved document is created, so finishDocument can still
        // finish it.
        if (this.presentationCache.usesViewhost()) {
            this.presentationCache.createSavedDocument(savedDocument);
        }

    }


}
