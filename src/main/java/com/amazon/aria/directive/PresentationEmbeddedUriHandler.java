/*
 * Serves embedded documents whose source starts with a presentation scheme, using documents held
 * in a DocumentManager. If the manager already has a prepared document under the request's source
 * key, handleEmbeddedRequest resolves the request at once. Otherwise it registers a
 * PresentationDocumentListener that resolves or fails the request when the manager later reports
 * that key.
 */
package com.amazon.aria.directive;

import android.content.Context;

import androidx.annotation.NonNull;

import com.amazon.apl.DocumentManager;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.config.EmbeddedDocumentFactory;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;

import java.util.Objects;

public final class PresentationEmbeddedUriHandler extends EmbeddedWindowHandler {

    public final DocumentManager documentManager;

    public PresentationEmbeddedUriHandler(
            @NonNull final AriaPresenter resolvedEmbeddedDocumentHandler,
            @NonNull final EmbeddedWindowDisplayHandler embeddedWindowDisplayHandler,
            @NonNull final Context context,
            @NonNull final DocumentManager documentManager) {
        super(context, resolvedEmbeddedDocumentHandler, embeddedWindowDisplayHandler);
        Objects.requireNonNull(documentManager, "documentManager is marked non-null but is null");
        this.documentManager = documentManager;
    }

    @Override
    public final boolean matchesDocumentKey(@NonNull final String uriScheme) {
        Objects.requireNonNull(uriScheme, "uriScheme is marked non-null but is null");
        return uriScheme.startsWith("presentation://") || uriScheme.startsWith("presentation:\\/\\/");
    }

    @Override
    public final void handleEmbeddedRequest(@NonNull final String embeddedUri,
                                            @NonNull final EmbeddedDocumentFactory.EmbeddedDocumentRequest request,
                                            final long startTime) {
        Objects.requireNonNull(embeddedUri, "embeddedUri is marked non-null but is null");

        // The lookup key is request.getSource(). The listener derives its documentKey the same
        // way, so its key check passes for reports under this registration.
        final String documentKey = request.getSource();
        // A null result means the document is not prepared yet, which selects the listener path.
        PreparedDocument preparedDocument = (PreparedDocument) documentManager.get(documentKey);
        if (preparedDocument != null) {
            resolveEmbeddedDocument(preparedDocument, request, startTime);
        } else {
            documentManager.registerDocumentAvailableListener(
                    documentKey, new PresentationDocumentListener(this, appContext,
                            request, presenter, windowDisplayHandler, startTime));
        }
    }

}
