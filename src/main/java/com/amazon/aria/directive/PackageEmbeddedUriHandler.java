/*
 * Serves embedded documents whose source starts with a package scheme by loading them through a
 * package manager client. handleEmbeddedRequest fetches a client from the application component,
 * stores it in packageManagerClient and registers a PackageDocumentRequest callback. That callback
 * later reads the stored client, fetches the resource and calls prepareDocument, then resolves or
 * fails the request. prepareDocument waits for global startup and APL initialisation, builds a
 * presentation payload from the package content and asks the viewhost to prepare it, returning
 * null on any failure.
 */
package com.amazon.aria.directive;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexa.android.extension.discovery.DiscoveryComponent;
import com.amazon.apl.android.APLController;
import com.amazon.apl.packagemanager.PackageManagerClientWrapper;
import com.amazon.apl.payload.PresentationSession;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.config.EmbeddedDocumentFactory;
import com.amazon.apl.viewhost.request.PrepareDocumentRequest;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.ViewhostDocumentController;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.localpresentation.LocalRenderingHelper;
import com.amazon.aria.payload.ProvideDocumentPayload;
import com.amazon.aria.utils.ClientIdUtils;
import com.amazon.aria.utils.DocumentUtils;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

import inject.Provider2;

public final class PackageEmbeddedUriHandler extends EmbeddedWindowHandler {
    public final AriaGlobals globals;

    /**
     * Replaced on every handleEmbeddedRequest call and read by PackageDocumentRequest.onConnect,
     * so a callback uses whichever client was stored last.
     */
    public PackageManagerClientWrapper packageManagerClient;

    public PackageEmbeddedUriHandler(
            @NonNull final Context context,
            @NonNull final AriaPresenter resolvedEmbeddedDocumentHandler,
            @NonNull final EmbeddedWindowDisplayHandler embeddedWindowDisplayHandler) {
        super(context, resolvedEmbeddedDocumentHandler, embeddedWindowDisplayHandler);
        this.globals = AriaGlobals.INSTANCE;
    }

    @Override
    public final boolean matchesDocumentKey(@NonNull final String uriScheme) {
        Objects.requireNonNull(uriScheme, "uriScheme is marked non-null but is null");
        return uriScheme.startsWith("package://") || uriScheme.startsWith("package:\\/\\/");
    }

    @Override
    public final void handleEmbeddedRequest(@NonNull final String packageUri,
                                            @NonNull final EmbeddedDocumentFactory.EmbeddedDocumentRequest request,
                                            final long startTime) {

        Objects.requireNonNull(packageUri, "embeddedUri is marked non-null but is null");

        // A client is fetched from the provider for each request. It must be assigned before the
        // callback is registered, because onConnect dereferences this field.
        packageManagerClient = (PackageManagerClientWrapper) ((ApplicationComponent) AriaGlobals.INSTANCE.component)
                .packageManagerClientProvider.get();

        packageManagerClient.registerPackageManagerConnectionCallback(
                new PackageDocumentRequest(this, packageUri, request, startTime));
    }

    /**
     * Prepares the APL Document from the content of a package
     *
     * @param packageUri     The URI of the package
     * @param packageContent The content of the package
     * @return the prepared document. Can be null if the preparation failed.
     */
    public final PreparedDocument prepareDocument(
            @NonNull final String packageUri,
            @NonNull final String packageContent) {
        Objects.requireNonNull(packageUri, "packageUri is marked non-null but is null");
        Objects.requireNonNull(packageContent, "packageContent is marked non-null but is null");

        try {
            // Blocks for up to 30 seconds on global setup. A timeout or failure of this future is
            // caught below and yields null.
            globals.pendingFuture.get(30L, TimeUnit.SECONDS);

            // Also blocks until APL initialisation completes, so preparation starts only after
            // both waits.
            APLController.waitForInitializeAPLToComplete(null);

            ProvideDocumentPayload payload =
                    LocalRenderingHelper.buildPresentationPayload(packageContent,
                            Uri.parse(packageUri), packageUri,
                            ((ApplicationComponent) globals.component).getContext());

            // A null payload ends preparation with null, which PackageDocumentRequest turns into a
            // request failure.
            if (payload == null) {
                Log.e("PackageEmbeddedUriHandler", "Unable to create the ProvideDocumentPayload");
                return null;
            }

            DiscoveryComponent component = DocumentUtils.createDiscoveryHandler();
            PresentationSession presentationSessionId = payload.getPresentationSession();
            String presentationToken = payload.getPresentationToken();
            // The client id is derived from the payload's presentation session and token. It is
            // passed into the prepare request along with an extension registrar taken from a new
            // discovery handler.
            String clientId = ClientIdUtils.resolveClientId(presentationSessionId, presentationToken);
            final PrepareDocumentRequest prepareDocumentRequest =
                    DocumentUtils.buildPrepareRequest(payload, packageUri,
                            (ExtensionRegistrar) ((Provider2) component.extensionRegistrarProvider)
                                    .get(), clientId);

            // A null request throws here, but the exception is caught below, so callers still see
            // null.
            Objects.requireNonNull(prepareDocumentRequest,
                    "prepareDocumentRequest is marked non-null but is null");

            // Prepare the document
            ViewhostDocumentController documentInteractor =
                    ((ApplicationComponent) AriaGlobals.INSTANCE
                            .component).getDocumentInteractor();
            return documentInteractor.viewhost.prepare(prepareDocumentRequest);

        } catch (Exception exception) {
            // Every exception in the steps above, including timeouts and failed casts, is logged
            // and mapped to null rather than propagated.
            Log.e("PackageEmbeddedUriHandler", "Unable to prepare the request", exception);
            return null;
        }
    }


}
