/*
 * Builds OkHttp calls for import URLs, adding the caller's headers and, for selected URLs, a
 * Cache-Control header. createRequest checks whether the URL names a common package and hands off
 * to buildRequest. buildRequest also accepts URLs listed in the configuration's proactively cached
 * imports, and it remembers every URL that gets the header in cachedUrls. refreshCachedUrls later
 * re-requests each remembered URL, enqueues it with a PrewarmCallback and drops it from the set.
 */
package com.amazon.aria.network;

import http.PrewarmCallback;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.amazon.aria.settings.AriaConfiguration;

import dagger.Lazy;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class NetworkRequestFactory {
    public final Lazy<OkHttpClient> clientLazy;
    public final AriaConfiguration configuration;

    /**
     * The set is backed by a ConcurrentHashMap, so adds from buildRequest and removals during
     * refreshCachedUrls' loop don't throw ConcurrentModificationException.
     */
    public final Set<String> cachedUrls = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public NetworkRequestFactory(Lazy<OkHttpClient> clientLazy, AriaConfiguration configuration) {
        this.clientLazy = clientLazy;
        this.configuration = configuration;
    }

    public final Call createRequest(final String url, Map<String, String> headers) {
        Objects.requireNonNull(url, "url is marked non-null but is null");

        // Split the URL into its path segments
        String[] importUrl = url.split("/");
        boolean is_audioPlayer_or_apex =
                (importUrl.length >= 5)
                        && (AriaConfiguration.commonPackagesConfig.has(importUrl[4]));
        return buildRequest(url, headers, is_audioPlayer_or_apex);
    }

    public final Call buildRequest(
            final String url, Map<String, String> headers, boolean isAudioPlayerApex) {
        // The dagger Lazy creates the OkHttpClient on the first get and returns that same instance
        // on later calls.
        final OkHttpClient client = clientLazy.get();

        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // headers must not be null; an empty map adds nothing.
        for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
            String headerKey = headerEntry.getKey();
            String headerValue = headerEntry.getValue();
            requestBuilder.addHeader(headerKey, headerValue);
        }
        // Cache-Control is only set for common packages and proactively cached imports
        boolean needsCacheHeader =
                isAudioPlayerApex
                        || configuration.getProactivelyCachedImports().contains(url);
        if (needsCacheHeader) {
            // Append Cache header
            "Setting cacheControl headers for ".concat(url);
            cachedUrls.add(url);
            // Cache for 14 days
            CacheControl.Builder builder = new CacheControl.Builder();
            // Fourteen days renders as max-age=1209600 (14 × 86400 seconds). header() replaces any
            // Cache-Control value that came in through headers.
            builder.maxAge(14, TimeUnit.DAYS);
            String cacheStr = builder.build().toString();
            if (cacheStr.isEmpty()) {
                requestBuilder.removeHeader("Cache-Control");
            } else {
                requestBuilder.header("Cache-Control", cacheStr);
            }
        }
        final Request request = requestBuilder.build(); // The actual network request
        return client.newCall(request);
    }

    public final void refreshCachedUrls() {
        for (String url : cachedUrls) {
            // Passing false with no headers means the refresh gets Cache-Control only if the URL
            // is still a proactively cached import. In that case buildRequest re-adds it to
            // cachedUrls, but the removal below runs afterwards, so the URL leaves the set either
            // way.
            buildRequest(url, Collections.EMPTY_MAP, false)
                    .enqueue(new PrewarmCallback(url, 11));
            cachedUrls.remove(url);
        }
    }
}
