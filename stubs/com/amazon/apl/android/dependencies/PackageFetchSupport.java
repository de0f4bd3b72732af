// Stand-in for the view library's IPackageLoader default methods, as static helpers that loaders call.
package com.amazon.apl.android.dependencies;

import java.util.Map;

public final class PackageFetchSupport {

    private PackageFetchSupport() {
    }

    public static void defaultFetchV2(IPackageLoader loader, Object request,
            IContentRetriever.SuccessCallback successCallback, IContentRetriever.FailureCallbackV2 failureCallback) {
        loader.fetch(request, successCallback, (source, message) -> reportFailure(failureCallback, source, message));
    }

    /** Headers are not used by loaders that only implement fetch. */
    public static void defaultFetchV2WithHeaders(IPackageLoader loader, Object request, Map headers,
            IContentRetriever.SuccessCallback successCallback, IContentRetriever.FailureCallbackV2 failureCallback) {
        defaultFetchV2(loader, request, successCallback, failureCallback);
    }

    /** Hands a failure without an error code to a V2 failure callback (code 0). */
    public static void reportFailure(IContentRetriever.FailureCallbackV2 failureCallback, Object source, String message) {
        failureCallback.onFailure(source, message, 0);
    }
}
