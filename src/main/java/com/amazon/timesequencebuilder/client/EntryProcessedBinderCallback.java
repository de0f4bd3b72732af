package com.amazon.timesequencebuilder.client;

import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.timesequencebuilder.api.IEntryProcessedCallback;
import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.api.utils.StringConverter;
import com.amazon.timesequencebuilder.client.utils.LogTag;

/**
 * AIDL Binder client for being informed that the server has/has not accepted an entry
 * submitted by InternalServiceClient.
 */
class EntryProcessedBinderCallback extends IEntryProcessedCallback.Stub {
    private static final String TAG = LogTag.forClass(EntryProcessedBinderCallback.class);

    public EntryProcessedBinderCallback() { }

    /**
     * This only logs the server's verdict. Nothing is retried or reported back to the submitter,
     * and the class holds no state, so one instance can be reused for every submission.
     */
    @Override
    public void onEventProcessed(int responseVersion, int responseCode, @NonNull TimeSequenceEntry timeSequenceEntry) {
        Log.i(TAG, String.format(
                "Entry processed by Server ver. %d, response code is %d (%s), %s",
                responseVersion, responseCode, StringConverter.responseCodeToString(responseCode),
                timeSequenceEntry));
    }
}
