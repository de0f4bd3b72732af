/*
 * Loads APL package imports by getting a base URL once and reusing it for later imports. Each
 * fetch wraps the request and both callbacks in an ImportResultCallback. While no URL is cached,
 * that callback is handed to the endpoint state provider, which later calls onResult with a URL.
 * Once a URL is cached, onResult runs at once with it. The callback writes the URL back into
 * cachedUrl, so fetches after a non-null result skip the provider. The V2 fetch variants delegate
 * to shared default helpers.
 */
package com.amazon.aria.network;

import android.content.Context;

import com.amazon.apl.android.Content;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.aria.conversationalstate.EndpointStateProvider;

import java.util.Objects;

import java.util.Map;

public final class CachedPackageLoader implements IPackageLoader {
    /**
     * Base URL written by ImportResultCallback.onResult; it is null until the first delivery and
     * is shared with every pending callback.
     */
    public String cachedUrl;
    public final IContentRetriever contentRetriever;
    public final PackagePathResolver pathResolver;
    public final EndpointStateProvider requestQueue;

    public CachedPackageLoader(
            final Context context,
            final IContentRetriever contentRetriever,
            final PackagePathResolver pathResolver,
            final EndpointStateProvider requestQueue) {
        this.contentRetriever = contentRetriever;
        this.pathResolver = pathResolver;
        this.requestQueue = requestQueue;
    }

    @Override
    public final void fetch(final Object requestObject, final IContentRetriever.SuccessCallback successCallback,
            final IContentRetriever.FailureCallback failureCallback) {
        Content.ImportRequest request = (Content.ImportRequest) requestObject;
        // The cast runs before this check, so a request of another type fails with
        // ClassCastException, while null passes the cast and is rejected here.
        Objects.requireNonNull(request, "request is marked non-null but is null");
        Objects.requireNonNull(successCallback, "successCallback is marked non-null but is null");
        Objects.requireNonNull(failureCallback, "failureCallback is marked non-null but is null");
        final ImportResultCallback callback = new ImportResultCallback(
                this, this.pathResolver, request, successCallback, failureCallback);
        // The field is read once into a local so the null test and the onResult call use the same
        // value even if a callback writes the field in between.
        final String cachedUrl = this.cachedUrl;
        if (cachedUrl == null) {
            this.requestQueue.requestValue(callback);
            return;
        }
        callback.onResult(cachedUrl);
    }

    @Override
    public final void fetchV2(final Object request, final IContentRetriever.SuccessCallback successCallback,
            final IContentRetriever.FailureCallbackV2 failureCallback) {
        com.amazon.apl.android.dependencies.PackageFetchSupport.defaultFetchV2(this, request, successCallback, failureCallback);
    }

    @Override
    public final void fetchV2(final Object request, final Map map, final IContentRetriever.SuccessCallback successCallback,
            final IContentRetriever.FailureCallbackV2 failureCallback) {
        com.amazon.apl.android.dependencies.PackageFetchSupport.defaultFetchV2WithHeaders(this, request, map, successCallback, failureCallback);
    }
}
