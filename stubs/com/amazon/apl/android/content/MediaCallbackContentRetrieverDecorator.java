// Stand-in for the view library's MediaCallbackContentRetrieverDecorator: a content retriever for
// media sources; each answer reaches the caller under the URI it asked for.
package com.amazon.apl.android.content;

import android.net.Uri;

import com.amazon.apl.android.dependencies.IContentRetriever;

public class MediaCallbackContentRetrieverDecorator {
    public static void reportFailure(MediaCallbackContentRetrieverDecorator decorator, Uri requested,
            IContentRetriever.FailureCallbackV2 callback, Uri fetched, String message, int errorCode) {
        callback.onFailure(requested, message, errorCode);
    }

    public static void reportSuccess(MediaCallbackContentRetrieverDecorator decorator, Uri requested,
            IContentRetriever.SuccessCallback callback, Uri fetched, Object result) {
        callback.onSuccess(requested, result);
    }
}
