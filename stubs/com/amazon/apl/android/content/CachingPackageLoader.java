// Stand-in for the view library's CachingPackageLoader: answers imports from the package cache,
// else loads them with the given loader (bytes or text become APLJSONData) and caches them.
package com.amazon.apl.android.content;

import com.amazon.apl.android.APLJSONData;
import com.amazon.apl.android.Content;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.providers.ITelemetryProvider;

public class CachingPackageLoader implements IPackageLoader {

    private final IPackageLoader mLoader;
    private final IPackageCache mCache;

    public CachingPackageLoader(IPackageLoader loader, IPackageCache cache, ITelemetryProvider telemetryProvider) {
        mLoader = loader;
        mCache = cache;
    }

    @Override
    public void fetch(Object request, IContentRetriever.SuccessCallback successCallback,
            IContentRetriever.FailureCallback failureCallback) {
        Content.ImportRequest importRequest = (Content.ImportRequest) request;
        APLJSONData cached = mCache.get(importRequest.getImportRef());
        if (cached != null) {
            successCallback.onSuccess(importRequest, cached);
            return;
        }
        mLoader.fetch(importRequest, (source, result) -> {
            APLJSONData data = result instanceof APLJSONData ? (APLJSONData) result
                    : result instanceof byte[] ? APLJSONData.create((byte[]) result) : APLJSONData.create(String.valueOf(result));
            mCache.put(importRequest.getImportRef(), data);
            successCallback.onSuccess(importRequest, data);
        }, failureCallback);
    }
}
