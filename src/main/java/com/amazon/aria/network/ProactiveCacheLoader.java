/*
 * Loads APL package imports by resolving and reusing a base URL, and also records each completed
 * import as proactively cached. fetch wraps the request in a ProactiveCacheCallback. It either
 * waits for the endpoint state provider to deliver a URL or, once one is cached, calls onResult
 * directly. The callback then calls updateConfigWithProactivelyCachedImports, which adds the
 * prewarm URI to the configuration's in-memory set and writes a copy of that set to shared
 * preferences. The V2 fetch variants delegate to shared default helpers.
 */
package com.amazon.aria.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.apl.android.Content;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.settings.AriaConfiguration;

import java.util.Objects;

import java.util.HashSet;
import java.util.Map;

public final class ProactiveCacheLoader implements IPackageLoader {
    public final AriaConfiguration configuration;
    /**
     * Base URL written by ProactiveCacheCallback.onResult; it is null until the first delivery.
     */
    public String cachedUrl;
    public final IContentRetriever contentRetriever;
    public final PackagePathResolver pathResolver;
    public final EndpointStateProvider requestQueue;

    public ProactiveCacheLoader(
            final Context context,
            final IContentRetriever contentRetriever,
            final AriaConfiguration ariaConfiguration,
            final PackagePathResolver pathResolver,
            final EndpointStateProvider requestQueue) {
        this.contentRetriever = contentRetriever;
        this.configuration = ariaConfiguration;
        this.pathResolver = pathResolver;
        this.requestQueue = requestQueue;
    }

    /** Records the import URL in the persisted set of proactively cached imports. */
    public final void updateConfigWithProactivelyCachedImports(String importURL) {
        Objects.requireNonNull(importURL, "importURL is marked non-null but is null");
        "Updating the sharedPref with ".concat(importURL);
        final AriaConfiguration configuration = this.configuration;
        SharedPreferences sharedPreferences = configuration.preferences.sharedPreferences;
        // Without preferences, nothing is recorded, not even in memory, so this URL won't count as
        // proactively cached.
        if (sharedPreferences == null) {
            Log.w("AriaConfiguration", "Failed to get the sharedPreferences");
            return;
        }
        // A URL already in the set returns here, so repeated imports of the same package cause no
        // further preference writes.
        if (configuration.proactivelyCachedImports.contains(importURL)) {
            return;
        }
        configuration.proactivelyCachedImports.add(importURL);
        // A new HashSet copy is written rather than the configuration's live set, so later
        // in-memory additions don't change the object handed to the editor.
        HashSet<String> cachedImports = new HashSet<>(configuration.getProactivelyCachedImports());
        cachedImports.add(importURL);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet("proactivelyCachedImports", cachedImports);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting a failure to the caller.
        editor.apply();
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
        final ProactiveCacheCallback callback = new ProactiveCacheCallback(
                this, this.pathResolver, request, successCallback,
                failureCallback);
        // Only fetches made before any URL arrives queue on the provider; each queued callback
        // caches whatever URL it later receives.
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
