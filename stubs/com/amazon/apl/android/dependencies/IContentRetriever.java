// Stand-in for the view library's IContentRetriever: fetches a resource by key and answers a callback.
package com.amazon.apl.android.dependencies;

import java.util.Collections;
import java.util.Map;

public interface IContentRetriever<K, V> {

    void fetch(K source, SuccessCallback<K, V> successCallback, FailureCallback<K> failureCallback);

    default void fetchV2(K source, SuccessCallback<K, V> successCallback, FailureCallbackV2<K> failureCallback) {
        fetchV2(source, Collections.emptyMap(), successCallback, failureCallback);
    }

    /** Headers are dropped unless the retriever overrides this. */
    default void fetchV2(K source, Map<String, String> headers, SuccessCallback<K, V> successCallback,
            FailureCallbackV2<K> failureCallback) {
        fetch(source, successCallback, (key, message) -> failureCallback.onFailure(key, message, 0));
    }

    interface SuccessCallback<K, V> {
        void onSuccess(K source, V result);
    }

    interface FailureCallback<K> {
        void onFailure(K source, String message);
    }

    interface FailureCallbackV2<K> {
        void onFailure(K source, String message, int errorCode);
    }
}
