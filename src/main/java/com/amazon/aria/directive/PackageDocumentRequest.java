/*
 * Callback that finishes one embedded-document request once the package manager connection outcome
 * is known. On connect, it fetches the package resource through the owning handler's
 * packageManagerClient and turns the content into a prepared document with the handler's
 * prepareDocument. It then passes that document to resolveEmbeddedDocument with the original
 * request and start time. A non-success result code, a null prepared document, any exception in
 * these steps, or a failed connection each end in request.fail with a logged message. The handler
 * must store packageManagerClient before this callback runs, which handleEmbeddedRequest does
 * before registering it.
 */
package com.amazon.aria.directive;

import android.util.Log;

import com.amazon.apl.packagemanager.GetResourceResult;
import com.amazon.apl.packagemanager.OperationResult;
import com.amazon.apl.packagemanager.PackageManagerClientConnectionCallback;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.config.EmbeddedDocumentFactory;

import java.util.Objects;

public final class PackageDocumentRequest implements PackageManagerClientConnectionCallback {
    public final PackageEmbeddedUriHandler uriHandler;

    public final long startTime;

    public final String packageUri;

    public final EmbeddedDocumentFactory.EmbeddedDocumentRequest request;

    public PackageDocumentRequest(final PackageEmbeddedUriHandler uriHandler, final String packageUri,
                                  final EmbeddedDocumentFactory.EmbeddedDocumentRequest request,
                                  final long startTime) {

        this.packageUri = packageUri;
        this.request = request;
        this.startTime = startTime;
        this.uriHandler = uriHandler;
    }

    @Override
    public void onConnect() {
        final long startTimeMillis = startTime;
        String packageUri = this.packageUri;
        // This check sits outside the try, so a null URI throws to the caller rather than failing
        // the request.
        Objects.requireNonNull(packageUri, "packageUri is marked non-null but is null");
        try {
            GetResourceResult resource = uriHandler.packageManagerClient.getResource(packageUri);
            OperationResult resultCode = resource.getResultCode();
            if (resultCode != OperationResult.SUCCESS) {
                final String error = "Error: " + resultCode.toString() + " getting resource for Uri: " + packageUri;
                Log.e("PackageEmbeddedUriHandler", error);
                request.fail(error);
                return;
            }
            PreparedDocument preparedDocument = uriHandler.prepareDocument(packageUri, resource.getResource());
            if (preparedDocument == null) {
                Log.e("PackageEmbeddedUriHandler", "Unable to prepare the document");
                request.fail("Unable to prepare the document");
                return;
            }
            "Resolving the request for packageURI: ".concat(packageUri);
            uriHandler.resolveEmbeddedDocument(preparedDocument, request, startTimeMillis);
        } catch (Exception exception) {
            final String error = String.format("Unable to prepare the request with exception: %s", exception);
            Log.e("PackageEmbeddedUriHandler", error, exception);
            request.fail(error);
        }
    }

    @Override
    public void onFailure() {
        final String error = "Unable to establish the connection with DSPM";
        Log.e("PackageEmbeddedUriHandler", error);
        request.fail(error);
    }
}
