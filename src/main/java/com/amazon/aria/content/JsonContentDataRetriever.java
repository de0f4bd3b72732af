/*
 * Answers content fetches from one JSON object by passing each requested key to the success
 * callback, along with either the whole object serialized as text or that key's string value.
 */
package com.amazon.aria.content;

import androidx.annotation.NonNull;

import com.amazon.apl.android.dependencies.IContentDataRetriever;
import com.amazon.apl.android.dependencies.IContentRetriever;

import org.json.JSONObject;

/**
 * Retrieves content data based on a JSON object.
 */

public class JsonContentDataRetriever implements IContentDataRetriever {

    public JSONObject jsonData;

    @Override
    public final void fetch(final Object key, @NonNull final IContentRetriever.SuccessCallback successCallback, final IContentRetriever.FailureCallback failureCallback) {

        String keyName = (String) key;

        // The key "payload", or any key missing from jsonData, yields the full JSON text, so a
        // fetch never reaches the failure callback.
        if ("payload".equals(keyName) || !jsonData.has(keyName)) {
            successCallback.onSuccess(keyName, jsonData.toString());
        } else {
            successCallback.onSuccess(keyName, jsonData.optString(keyName));
        }
    }
}
