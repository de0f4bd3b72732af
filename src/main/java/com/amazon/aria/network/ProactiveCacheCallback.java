/*
 * Completes a package import for ProactiveCacheLoader and then records it. onResult stores the
 * delivered URL on the loader. It builds the prewarm URI from the request's package name, version,
 * source and import-reference domain plus that URL, and starts retrieval through
 * ImportRequests.retrieveImport. Finally it has the loader add the URI's string form to the
 * persisted set of proactively cached imports.
 */
package com.amazon.aria.network;

import android.net.Uri;

import com.amazon.apl.android.Content;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.aria.conversationalstate.StringResultCallback;

public final class ProactiveCacheCallback implements StringResultCallback {
    public final IContentRetriever.FailureCallback failureCallback;
    public final Content.ImportRequest importRequest;
    public final IContentRetriever.SuccessCallback successCallback;
    public final ProactiveCacheLoader loader;
    public final PackagePathResolver resolver;

    public ProactiveCacheCallback(
            final ProactiveCacheLoader proactiveCacheLoader,
            final PackagePathResolver packagePathResolver,
            final Content.ImportRequest importRequest,
            final IContentRetriever.SuccessCallback successCallback,
            final IContentRetriever.FailureCallback failureCallback) {
        this.resolver = packagePathResolver;
        this.importRequest = importRequest;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
        this.loader = proactiveCacheLoader;
    }

    @Override
    public final void onResult(final String cachedUrl) {
        // Caching here lets later fetches on the loader skip the endpoint state provider.
        this.loader.cachedUrl = cachedUrl;
        final Content.ImportRequest importRequest = this.importRequest;
        final Uri prewarmUri = ImportRequests.buildPrewarmUri(
                this.resolver,
                importRequest.getPackageName(),
                importRequest.getVersion(),
                importRequest.getSource(),
                importRequest.getImportRef().domain(),
                this.loader.cachedUrl);
        String.format("Received Proactive cache request for: %s", prewarmUri);
        ImportRequests.retrieveImport(
                importRequest,
                this.successCallback,
                this.failureCallback,
                this.loader.contentRetriever,
                prewarmUri);
        // This runs only after retrieveImport has been called. Once the URI string is recorded, a
        // later NetworkRequestFactory.buildRequest for that exact URL can find it among the
        // proactively cached imports and add a Cache-Control header.
        this.loader.updateConfigWithProactivelyCachedImports(
                prewarmUri.toString());
    }
}
