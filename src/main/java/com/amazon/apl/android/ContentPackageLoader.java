/*
 * Adapts Content's import fetching to the IPackageLoader interface: fetch casts the opaque request
 * to an ImportRequest and hands it, with the stored Content and Content.Callback, to
 * Content.fetchImport. Both fetchV2 overloads pass this loader to PackageFetchSupport defaults
 * instead of fetching directly.
 */
package com.amazon.apl.android;

import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.dependencies.PackageFetchSupport;

import java.util.Map;

public final class ContentPackageLoader implements IPackageLoader {
    public final Content content;
    public final Content.Callback callback;

    public ContentPackageLoader(Content content, Content.Callback callback) {
        this.content = content;
        this.callback = callback;
    }

    @Override
    public final void fetch(Object callback, IContentRetriever.SuccessCallback onSuccess, IContentRetriever.FailureCallback onFailure) {
        // The parameter named callback is the request object and shadows the field, so the stored
        // Content.Callback must be read as this.callback.
        Content.fetchImport(content, this.callback, (Content.ImportRequest) callback, onSuccess, onFailure);
    }

    @Override
    public final void fetchV2(Object callback, IContentRetriever.SuccessCallback onSuccess, IContentRetriever.FailureCallbackV2 onFailure)
    {
        PackageFetchSupport.defaultFetchV2(this, callback, onSuccess, onFailure);
    }

    @Override
    public final void fetchV2(Object callback, Map headers, IContentRetriever.SuccessCallback onSuccess, IContentRetriever.FailureCallbackV2 onFailure)
    {
        PackageFetchSupport.defaultFetchV2WithHeaders(this, callback, headers, onSuccess, onFailure);
    }
}
