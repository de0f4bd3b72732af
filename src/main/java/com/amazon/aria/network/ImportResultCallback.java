/*
 * Completes one pending package import once a base URL is known. onResult stores the URL on the
 * owning CachedPackageLoader. It then builds a prewarm URI from the request's package name,
 * version, source and import-reference domain plus that URL. Finally it passes the request, the
 * caller's callbacks and the loader's content retriever to ImportRequests.retrieveImport.
 */
package com.amazon.aria.network;

import android.net.Uri;

import com.amazon.apl.android.Content;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.aria.conversationalstate.StringResultCallback;

import java.util.Objects;

public final class ImportResultCallback implements StringResultCallback {
    public final IContentRetriever.FailureCallback failureCallback;
    public final Content.ImportRequest importRequest;
    public final IContentRetriever.SuccessCallback successCallback;
    public final CachedPackageLoader loader;
    public final PackagePathResolver resolver;

    public ImportResultCallback(
            final CachedPackageLoader cachedPackageLoader,
            final PackagePathResolver packagePathResolver,
            final Content.ImportRequest importRequest,
            final IContentRetriever.SuccessCallback successCallback,
            final IContentRetriever.FailureCallback failureCallback) {
        this.resolver = packagePathResolver;
        this.importRequest = importRequest;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
        this.loader = cachedPackageLoader;
    }

    @Override
    public final void onResult(String newUrl) {
        // The URL is stored before use, so later fetches on the loader call onResult directly
        // instead of queuing on the endpoint state provider; the URI below is built from this same
        // stored value.
        this.loader.cachedUrl = newUrl;
        final Content.ImportRequest importRequest = this.importRequest;
        final Uri prewarmUri = ImportRequests.buildPrewarmUri(
                this.resolver,
                importRequest.getPackageName(),
                importRequest.getVersion(),
                importRequest.getSource(),
                importRequest.getImportRef().domain(),
                this.loader.cachedUrl);
        Objects.toString(prewarmUri);
        ImportRequests.retrieveImport(
                importRequest,
                this.successCallback,
                this.failureCallback,
                this.loader.contentRetriever,
                prewarmUri);
    }
}
