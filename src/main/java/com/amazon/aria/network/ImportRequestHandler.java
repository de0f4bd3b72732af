/*
 * Base class for HTTPS content handlers. Each fetch variant casts its argument to a Uri and passes
 * it to fetchInternal, which starts the import timer on the first request and enqueues an
 * asynchronous call. That call's ImportCallback hands the response to the subclass's
 * parseResponse. Plain failure callbacks are adapted to the V2 form by dropping the status code.
 */
package com.amazon.aria.network;

import okhttp3.Response;

import android.net.Uri;

import com.amazon.apl.android.content.ContentRetriever;
import com.amazon.apl.android.dependencies.IContentRetriever;

import java.util.Objects;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class ImportRequestHandler implements ContentRetriever.RequestHandler {

    public final NetworkRequestFactory httpClient;
    public final ImportTracker importTracker;

    public ImportRequestHandler(NetworkRequestFactory httpClient,
                                ImportTracker importTracker) {
        Objects.requireNonNull(httpClient, "okHttpClient is marked non-null but is null");
        Objects.requireNonNull(importTracker, "importTracker is marked non-null but is null");
        this.httpClient = httpClient;
        this.importTracker = importTracker;
    }

    public abstract Object parseResponse(Response response) throws IOException;

    @Override
    public final List<String> supportedSchemes() {
        return Collections.singletonList("https");
    }

    @Override
    public final void fetch(Object uri, IContentRetriever.SuccessCallback successCallback, IContentRetriever.FailureCallback failureCallback1) {
        // The adapter lambda discards the status code so the older two-argument callback can
        // receive V2 failures.
        IContentRetriever.FailureCallbackV2 failureCallbackV2 = (source, message, code) -> failureCallback1.onFailure(source, message);
        // A non-Uri argument throws ClassCastException here, before any request is made.
        fetchInternal((Uri) uri, Collections.emptyMap(), successCallback, failureCallbackV2);
    }

    @Override
    public final void fetchV2(
            Object uri,
            IContentRetriever.SuccessCallback successCallback,
            IContentRetriever.FailureCallbackV2 callback) {
        fetchInternal((Uri) uri, Collections.emptyMap(), successCallback, callback);
    }

    @Override
    public final void fetchV2(
            Object uri,
            Map headers,
            IContentRetriever.SuccessCallback successCallback,
            IContentRetriever.FailureCallbackV2 callback) {
        fetchInternal((Uri) uri, headers, successCallback, callback);
    }

    public final void fetchInternal(Uri uri, Map<String, String> headers, IContentRetriever.SuccessCallback onSuccess, IContentRetriever.FailureCallbackV2 callback) {
        ImportTracker tracker = importTracker;
        // Start tracking time once, on the first import request
        synchronized (tracker) {
            if (!tracker.timerStarted) {
                tracker.metrics.startTimer(tracker.importTimeMetricId);
                tracker.timerStarted = true;
            }
        }

        // Headers are passed through as given; the variants without headers supply an empty map.
        this.httpClient.createRequest(uri.toString(), headers).enqueue(new ImportCallback(this, callback, uri, onSuccess));
    }
}
