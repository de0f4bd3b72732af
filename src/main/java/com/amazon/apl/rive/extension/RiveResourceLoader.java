package com.amazon.apl.rive.extension;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.thread.Threading;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

import lombok.NonNull;

/**
 * Loads .riv file bytes through a content retriever or from local {@code file://}
 * URIs and delivers them to a callback.
 */
public class RiveResourceLoader {

    private static final String TAG = "RiveResourceLoader";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final ExecutorService executor = Threading.THREAD_POOL_EXECUTOR;

    private static final int BUFFER_SIZE = 4 * 1024;

    private final IContentRetriever<Uri, byte[]> mContentRetriever;

    /**
     * Callback invoked with the loaded .riv bytes or an error.
     */
    public interface Callback {
        void onBytesReady(@NonNull byte[] riveBytes);
        void onError(@NonNull String message);
    }

    /**
     * Creates a loader instance.
     *
     * @param contentRetriever used for loading content that is not a local file.
     */
    public RiveResourceLoader(@NonNull IContentRetriever<Uri, byte[]> contentRetriever) {
        mContentRetriever = contentRetriever;
    }

    /**
     * Initiates an asynchronous load of riv bytes for {@code source}.
     *
     * <p>The callback is always invoked on the main thread.
     */
    public void load(@NonNull String source, @NonNull Callback callback) {
        load(source, Collections.emptyList(), callback);
    }

    /**
     * Initiates an asynchronous load of riv bytes for {@code source} with optional HTTP headers.
     *
     * <p>The callback is always invoked on the main thread.
     *
     * @param source URI string of the .riv resource.
     * @param headers list of specified headers to associate with the resource request.
     *                Entries are parsed as {@code Name:Value}; multiple values for
     *                the same name are combined as {@code first, second, ...}.
     *                Entries containing CR/LF are ignored.
     */
    public void load(@NonNull String source, @NonNull List<String> headers, @NonNull Callback callback) {
        if (source.isEmpty()) {
            MAIN_HANDLER.post(() -> callback.onError("empty source"));
            return;
        }

        Uri uri = Uri.parse(source);
        if ("file".equals(uri.getScheme())) {
            executor.execute(() -> loadLocalFile(uri, source, callback));
        } else {
            final Map<String, String> requestHeaders = parseHeaders(headers);
            mContentRetriever.fetchV2(uri,
                    requestHeaders,
                    (request, response) -> MAIN_HANDLER.post(() -> notifyBytesReady(callback, response)),
                    (request, message, errorCode) -> reportFetchFailure(callback, request, message, errorCode));
        }
    }

    public static void loadLocalFile(@NonNull Uri fileUri, @NonNull String originalSrc, @NonNull Callback callback) {
        try {
            String uriPath = fileUri.getPath();
            if (uriPath == null) {
                throw new IllegalArgumentException("Invalid file URI: " + originalSrc);
            }
            File file = new File(uriPath);
            byte[] bytes;
            try (FileInputStream fis = new FileInputStream(file);
                 ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                byte[] buf = new byte[BUFFER_SIZE];
                int n;
                while ((n = fis.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                bytes = bos.toByteArray();
            }
            MAIN_HANDLER.post(() -> notifyBytesReady(callback, bytes));
        } catch (Exception e) {
            Log.e(TAG, "Failed to read local .riv: " + originalSrc, e);
            String msg = e.getMessage() != null ? e.getMessage() : "Unknown error reading " + originalSrc;
            MAIN_HANDLER.post(() -> notifyError(callback, msg));
        }
    }

    @VisibleForTesting
    public static Map<String, String> parseHeaders(List<String> headers) {
        if (headers.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> parsed = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String raw : headers) {
            if (raw.contains("\r") || raw.contains("\n")) {
                continue;
            }
            int separatorIndex = raw.indexOf(':');
            if (separatorIndex > 0) {
                String key = raw.substring(0, separatorIndex).trim();
                if (!key.isEmpty()) {
                    String value = raw.substring(separatorIndex + 1).trim();
                    parsed.merge(key, value, (prior, added) -> {
                        if (prior.isEmpty()) {
                            return added;
                        }
                        if (added.isEmpty()) {
                            return prior;
                        }
                        return prior + ", " + added;
                    });
                }
            } else if (!raw.isEmpty()) {
                String key = raw.trim();
                if (!key.isEmpty()) {
                    parsed.merge(key, "", (prior, added) -> prior);
                }
            }
        }
        return parsed;
    }

    private static void notifyBytesReady(Callback callback, byte[] bytes) {
        callback.onBytesReady(bytes);
    }

    static void notifyError(Callback callback, String message) {
        callback.onError(message);
    }

    private static void reportFetchFailure(Callback callback, Uri request, String message, int errorCode) {
        Log.e(TAG, "Failed to fetch .riv: " + message + " and errorCode: " + errorCode);
        MAIN_HANDLER.post(() -> notifyError(callback, message));
    }
}
