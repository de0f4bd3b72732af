/*
 * Handles the outcome of one import HTTP call. A 2xx response with a body updates the cache-hit
 * counters, is parsed by the owning handler and is passed to the success callback. Any other
 * status, or an I/O error, records a failed import and reports through the failure callback. The
 * handler's shared ImportTracker supplies the metrics and their ids, and the response is closed
 * when onResponse finishes.
 */
package com.amazon.aria.network;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.net.Uri;

import com.amazon.apl.android.dependencies.IContentRetriever;

import java.util.Objects;

import java.io.IOException;

public final class ImportCallback implements Callback {
    public final IContentRetriever.FailureCallbackV2 failureCallback;
    public final Uri uri;
    public final IContentRetriever.SuccessCallback successCallback;
    public final ImportRequestHandler handler;

    public ImportCallback(ImportRequestHandler handler, IContentRetriever.FailureCallbackV2 failureCallback, Uri uri, IContentRetriever.SuccessCallback successCallback) {
        this.failureCallback = failureCallback;
        this.uri = uri;
        this.successCallback = successCallback;
        this.handler = handler;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        try {
            // Non-2xx codes and responses without a body both take the failure branch, which
            // reports the HTTP status code.
            if (isSuccess(response) && response.body() != null) {
                final ResponseBody body = response.body();
                // A non-null network response means the server was contacted, even when a cached
                // copy was revalidated.
                boolean noCache = response.networkResponse() != null;
                boolean isCached = response.cacheResponse() != null;
                ImportTracker tracker = handler.importTracker;
                // A plain cache hit counts only when there is a cache response and no network
                // response. When both are set, it counts as a conditional hit instead.
                if (isCached && !noCache) {
                    tracker.metrics.incrementCount(tracker.cacheHitMetricId);
                }
                if (isCached && noCache) {
                    tracker.metrics.incrementCount(tracker.conditionalCacheHitMetricId);
                }

                // Response size (body plus headers) is computed but not reported.
                long contentLength = body.contentLength();
                long responseSize;
                // A content length of -1 marks an unknown body length and is carried through
                // unchanged.
                if (contentLength == -1L) {
                    responseSize = -1L;
                } else {
                    Headers headers = response.headers();
                    // Header size is estimated as four bytes per header plus the characters of
                    // each name and value. For example, two headers whose names and values total
                    // 30 characters give 2*4 + 30 = 38.
                    long headerSize = headers.size() * 2 * 2;
                    for (int i = 0; i < headers.size(); i++) {
                        headerSize += headers.name(i).length() + headers.value(i).length();
                    }
                    responseSize = contentLength + headerSize;
                }

                // Parsing is delegated to the concrete handler, so the success callback receives
                // whatever type that subclass produces.
                Object responseObject = handler.parseResponse(response);
                successCallback.onSuccess(uri, responseObject);
                Objects.toString(uri);
            } else {
                int httpStatusCode = response.code();
                String errorMsg = "OkHttp response failure, code: " + httpStatusCode;
                ImportTracker tracker = handler.importTracker;
                tracker.metrics.fail(tracker.importCountMetricId);
                failureCallback.onFailure(uri, errorMsg, httpStatusCode);
            }
        } finally {
            // Reached after both the success and failure branches, so the response is closed
            // once either callback returns or throws.
            response.close();
        }
    }


    @Override
    public final void onFailure(Call call, IOException e) {
        String errorMsg = "OkHttp response error. " + e.getMessage();
        ImportTracker tracker = handler.importTracker;
        tracker.metrics.fail(tracker.importCountMetricId);
        // A network-level error has no HTTP status, so 0 is passed as the code.
        failureCallback.onFailure(uri, errorMsg, 0);
    }


    private boolean isSuccess(Response response) {
        return response.code() >= 200 && response.code() < 300;
    }
}
