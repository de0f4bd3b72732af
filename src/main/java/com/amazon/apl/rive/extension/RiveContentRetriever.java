/*
 * Downloads a resource's bytes over HTTPS on a shared thread pool and hands the result to
 * callbacks. The legacy fetch routes into fetchV2 with no headers and wraps its failure callback
 * so the error code is dropped. fetchV2 runs download on a pool thread, and both callbacks are
 * invoked on that same thread. download rejects non-HTTPS schemes, sets timeouts and headers,
 * requires status 200, buffers the body and always disconnects.
 */
package com.amazon.apl.rive.extension;

import android.net.Uri;
import android.util.Log;

import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.thread.Threading;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import lombok.NonNull;

/**
 * {@link IContentRetriever} implementation for the Rive Extension.
 *
 * <p>Downloads external .riv file bytes from HTTPS URIs using Android's built-in
 * {@link HttpURLConnection} on a thread-pool thread.
 *
 * <p>Only HTTPS is accepted; any other scheme is rejected.
 */
final class RiveContentRetriever implements IContentRetriever<Uri, byte[]> {

    private static final String TAG = "RiveContentRetriever";
    private static final String HTTPS_SCHEME = "https";
    private static final int BUFFER_SIZE = 4 * 1024;
    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 15 * 1000;

    /**
     * Static, so every instance submits work to the same shared pool.
     */
    private static final ExecutorService executor = Threading.THREAD_POOL_EXECUTOR;

    public RiveContentRetriever() {}

    @Override
    public void fetch(@NonNull Uri request,
                      @NonNull SuccessCallback<Uri, byte[]> successCallback,
                      @NonNull FailureCallback<Uri> failureCallback) {
        fetchV2(request, Collections.emptyMap(), successCallback,
                (uri, message, errorCode) -> notifyFailure(failureCallback, uri, message, errorCode));
    }

    @Override
    public void fetchV2(@NonNull Uri request,
                        @NonNull Map<String, String> headers,
                        @NonNull SuccessCallback<Uri, byte[]> successCallback,
                        @NonNull FailureCallbackV2<Uri> failureCallback) {
        // The caller returns at once; a callback that must touch the UI has to post back to the
        // main thread itself.
        executor.execute(() -> {
            try {
                byte[] bytes = download(request, headers);
                successCallback.onSuccess(request, bytes);
            } catch (IOException e) {
                Log.e(TAG, "Failed to fetch: " + request, e);
                String message = e.getMessage() != null ? e.getMessage() : "Failed to fetch: " + request;
                failureCallback.onFailure(request, message, 0);
            }
        });
    }

    // Adapts the legacy failure callback, which carries no error code.
    private static void notifyFailure(FailureCallback<Uri> failureCallback, Uri request, String message, int errorCode) {
        failureCallback.onFailure(request, message);
    }

    private byte[] download(Uri uri, Map<String, String> headers) throws IOException {
        // The match ignores case, so "HTTPS" passes. A URI with no scheme gives null, which fails
        // the check and reports "got: null".
        if (!HTTPS_SCHEME.equalsIgnoreCase(uri.getScheme())) {
            throw new IOException("Only HTTPS is supported, got: " + uri.getScheme());
        }
        URL url = new URL(uri.toString());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setUseCaches(false);
        // Headers must be set before getResponseCode, because that call sends the request.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
            int statusCode = connection.getResponseCode();
            // Any status other than 200 fails, including other 2xx codes such as 204.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + statusCode + " for " + uri);
            }

            try (InputStream rawStream = connection.getInputStream()) {
                try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                    // The whole body is collected in memory, up to 4 KiB per read, before one
                    // array is returned.
                    byte[] chunk = new byte[BUFFER_SIZE];
                    int read;
                    while ((read = rawStream.read(chunk)) != -1) {
                        buffer.write(chunk, 0, read);
                    }
                    return buffer.toByteArray();
                }
            }
        } finally {
            // Runs on every exit path once the connection is open, including the non-200 throw.
            connection.disconnect();
        }
    }
}
