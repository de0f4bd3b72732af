package com.amazon.aria.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amazon.apl.android.Content;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.utils.PackagePathResolver;

import java.util.Objects;

/**
 * Helpers for fetching imports and building package URIs.
 */
public abstract class ImportRequests {

    /** Handler bound to the main thread. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fetches a package wrapped in an ImportRequest and hands it off to the callback.
     *
     * @param importRequest Import to fetch.
     * @param successCallback Callback to invoke on success.
     * @param failureCallback Callback to invoke on failure.
     * @param contentRetriever ContentRetriever requesting the import.
     * @param ref Uri of the package to be fetched.
     */
    public static void retrieveImport(final Content.ImportRequest importRequest,
                                   final IContentRetriever.SuccessCallback successCallback,
                                   final IContentRetriever.FailureCallback failureCallback,
                                   final IContentRetriever contentRetriever,
                                   final Uri ref) {
        // The callbacks are not checked here. A null callback fails only when the fetch completes.
        Objects.requireNonNull(importRequest, "request is marked non-null but is null");
        Objects.requireNonNull(contentRetriever, "contentRetriever is marked non-null but is null");
        Objects.requireNonNull(ref, "uri is marked non-null but is null");
        // The callbacks receive the original importRequest instead of the source reported by the
        // retriever.
        contentRetriever.fetch(ref,
                (source, result) -> successCallback.onSuccess(importRequest, result),
                (source, message) -> failureCallback.onFailure(importRequest, message));
    }

    /** Builds a prewarm URI using the given package name / version / skill id. */
    public static Uri buildPrewarmUri(final PackagePathResolver resolver, final String packageName,
                                      final String packageVersion, final String skillId,
                                      final String deviceType, final String deviceId) {
        Objects.requireNonNull(resolver, "resolver is marked non-null but is null");
        PackagePathResolver.PackageQueryPath builder = resolver.createQueryPath(packageName, packageVersion)
                .source(skillId)
                .domain(deviceType);
        // A null deviceId, or the literal "{}", leaves out the properties map. Otherwise the map
        // is built from alexa_premium_default and deviceId.
        if (deviceId != null && !deviceId.equals("{}")) {
            builder = builder.propertiesMap(g2.p_2.e(new Object[]{"alexa_premium_default", deviceId}, 1));
        }
        return builder.build();
    }
}
