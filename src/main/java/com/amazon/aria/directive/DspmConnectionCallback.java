/*
 * Fetches a document from the package manager once the connection is up, then prepares it on the
 * proactive view host and finishes it right away. onConnect reads the PACKAGE_URI extra from the
 * stored intent and asks the PackageManagerHolder's client for that resource. It continues only
 * when the result is SUCCESS. Before preparing, it waits for Aria's global initialization and for
 * APL initialization, so onConnect may block its calling thread. Every failure inside onConnect is
 * logged rather than thrown, and onFailure only logs.
 */
package com.amazon.aria.directive;

import android.content.Intent;
import android.util.Log;

import com.amazon.apl.android.APLController;
import com.amazon.apl.packagemanager.GetResourceResult;
import com.amazon.apl.packagemanager.OperationResult;
import com.amazon.apl.packagemanager.PackageManagerClientConnectionCallback;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.request.FinishDocumentRequest;
import com.amazon.apl.viewhost.request.PrepareDocumentRequest;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.utils.PrepareRequestFactory;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

public final class DspmConnectionCallback implements PackageManagerClientConnectionCallback {

    public final Intent packageIntent;
    public final PackageManagerHolder packageManagerHolder;

    public DspmConnectionCallback(
            final PackageManagerHolder packageManagerHolder, final Intent packageIntent) {
        this.packageIntent = packageIntent;
        this.packageManagerHolder = packageManagerHolder;
    }

    @Override
    public void onConnect() {
        try {
            // A missing extra gives a null uri, which still reaches getResource.
            final String packageUri = packageIntent.getStringExtra("PACKAGE_URI");
            final GetResourceResult getResourceResult =
                    packageManagerHolder.packageManagerClient.getResource(packageUri);
            final OperationResult resultCode = getResourceResult.getResultCode();
            // Any result other than SUCCESS is logged with its code, and nothing is prepared.
            if (resultCode != OperationResult.SUCCESS) {
                Log.e(
                        "DSPMPackageStateBroadcastHandler",
                        "Error: "
                                + resultCode.toString()
                                + " getting resource for Uri: "
                                + String.valueOf(packageUri));
            } else {
                final String document = getResourceResult.getResource();
                AriaGlobals ariaGlobals = AriaGlobals.INSTANCE;

                // Wait for the asynchronous initialization of the Aria globals.
                ariaGlobals.pendingFuture.get(30L, TimeUnit.SECONDS);

                // Wait for APL to initialize.
                APLController.waitForInitializeAPLToComplete(null);

                // The request is built only after both waits have returned, from the raw resource
                // text and the package uri.
                final PrepareDocumentRequest prepareRequest = PrepareRequestFactory.create(document, packageUri);
                Objects.requireNonNull(
                        prepareRequest, "prepareDocumentRequest is marked non-null but is null");

                final PreparedDocument preparedDocument =
                        ((ApplicationComponent) ariaGlobals.component)
                                .getProactiveViewhost()
                                .prepare(prepareRequest);

                Log.d(
                        "DSPMPackageStateBroadcastHandler",
                        "Document prepared successfully for packageURI: ".concat(packageUri));

                Objects.requireNonNull(
                        preparedDocument, "preparedDocument is marked non-null but is null");

                // The finish request carries the token the document was prepared with, and it is
                // sent through that document's own handle.
                FinishDocumentRequest finishDocumentRequest = FinishDocumentRequest.builder().token(preparedDocument.getToken()).build();

                preparedDocument.getHandle().finish(finishDocumentRequest);

                preparedDocument.getToken();
            }
        } catch (final Exception e) {
            // Catches everything, including a wait on the globals that does not finish within 30
            // seconds, so this callback never throws to its caller.
            Log.e(
                    "DSPMPackageStateBroadcastHandler",
                    "Unable to prepare the request",
                    e);
        }
    }

    @Override
    public void onFailure() {
        // A failed connection is only logged; no retry is made here.
        Log.e(
                "DSPMPackageStateBroadcastHandler",
                "Unable to establish the connection with DSPM");
    }
}
