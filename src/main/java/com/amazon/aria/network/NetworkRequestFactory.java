package com.amazon.aria.network;

import S2.A_2;
import S2.B_2;
import S2.G_2;
import S2.K_2;
import S2.L_2;
import S2.M_2;
import S2.y_2;

import com.amazon.aria.settings.AriaConfiguration;

import dagger.Lazy;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Builds calls for import URLs. URLs that get a Cache-Control header are recorded in cachedUrls so
 * that refreshCachedUrls can request them again later.
 */
public final class NetworkRequestFactory {
    public final Lazy<G_2> clientLazy;
    public final AriaConfiguration configuration;

    public final Set<String> cachedUrls = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public NetworkRequestFactory(Lazy<G_2> clientLazy, AriaConfiguration configuration) {
        this.clientLazy = clientLazy;
        this.configuration = configuration;
    }

    public final K_2 createRequest(final String url, Map<String, String> headers) {
        Objects.requireNonNull(url, "url is marked non-null but is null");

        // Split the URL into its path segments
        String[] importUrl = url.split("/");
        boolean is_audioPlayer_or_apex =
                (importUrl.length >= 5)
                        && (AriaConfiguration.commonPackagesConfig.has(importUrl[4]));
        return buildRequest(url, headers, is_audioPlayer_or_apex);
    }

    public final K_2 buildRequest(
            final String url, Map<String, String> headers, boolean isAudioPlayerApex) {
        final G_2 client = clientLazy.get();

        final L_2 requestBuilder = new L_2();
        requestBuilder.d(url);
        for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
            String headerKey = headerEntry.getKey();
            String headerValue = headerEntry.getValue();
            A_2 headersBuilder = requestBuilder.c;
            B_2.a(headerKey);
            B_2.b(headerValue, headerKey);
            headersBuilder.b(headerKey, headerValue);
        }
        // Cache-Control is only set for common packages and proactively cached imports
        boolean needsCacheHeader =
                isAudioPlayerApex
                        || configuration.getProactivelyCachedImports().contains(url);
        if (needsCacheHeader) {
            // Append Cache header
            "Setting cacheControl headers for ".concat(url);
            // Recorded before the call is built, so every URL that got the header is refreshed
            // later.
            cachedUrls.add(url);
            // Cache for 14 days
            S2.i_2 builder = new S2.i_2();
            builder.a(14, TimeUnit.DAYS);
            String cacheStr = new S2.j_2(builder).toString();
            if (cacheStr.isEmpty()) {
                requestBuilder.c.d("Cache-Control");
            } else {
                requestBuilder.c.e("Cache-Control", cacheStr);
            }
        }
        final M_2 request = requestBuilder.a(); // The actual network request
        final K_2 call = new K_2(client, request);
        call.i = (y_2.a) client.k.g;
        return call;
    }

    /**
     * Rebuilds each recorded URL with no headers and the flag false. If the URL is still a
     * proactively cached import, buildRequest adds it again, but the remove that follows still
     * drops it.
     */
    public final void refreshCachedUrls() {
        for (String url : cachedUrls) {
            buildRequest(url, Collections.EMPTY_MAP, false)
                    .b(new J.n_2(11));
            // Removing during iteration is allowed because the set is backed by a
            // ConcurrentHashMap.
            cachedUrls.remove(url);
        }
    }
}
