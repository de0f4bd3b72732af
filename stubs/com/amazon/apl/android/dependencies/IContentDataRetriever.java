// Stand-in for the view library's IContentDataRetriever: answers a document parameter's data by name.
package com.amazon.apl.android.dependencies;

public interface IContentDataRetriever {
    void fetch(Object key, IContentRetriever.SuccessCallback successCallback,
            IContentRetriever.FailureCallback failureCallback);
}
