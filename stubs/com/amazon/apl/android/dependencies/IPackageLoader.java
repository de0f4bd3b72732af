// Stand-in for the view library's IPackageLoader: loads an imported package (a Content.ImportRequest)
// and answers its APLJSONData.
package com.amazon.apl.android.dependencies;

import java.util.Map;

public interface IPackageLoader {

    void fetch(Object request, IContentRetriever.SuccessCallback successCallback,
            IContentRetriever.FailureCallback failureCallback);

    default void fetchV2(Object request, IContentRetriever.SuccessCallback successCallback,
            IContentRetriever.FailureCallbackV2 failureCallback) {
        PackageFetchSupport.defaultFetchV2(this, request, successCallback, failureCallback);
    }

    default void fetchV2(Object request, Map headers, IContentRetriever.SuccessCallback successCallback,
            IContentRetriever.FailureCallbackV2 failureCallback) {
        PackageFetchSupport.defaultFetchV2WithHeaders(this, request, headers, successCallback, failureCallback);
    }
}
