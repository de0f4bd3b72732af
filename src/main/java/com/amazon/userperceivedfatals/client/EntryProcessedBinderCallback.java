/*
 * Binder callback that the server calls after it handles a submitted entry; it only logs the
 * server version, the response code and the entry, and takes no other action.
 */
package com.amazon.userperceivedfatals.client;

import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.userperceivedfatals.api.IEntryProcessedCallback;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;
import com.amazon.userperceivedfatals.client.utils.LogTag;

class EntryProcessedBinderCallback extends IEntryProcessedCallback.Stub {
    private static final String TAG = LogTag.forClass(EntryProcessedBinderCallback.class);

    public EntryProcessedBinderCallback() {}

    @Override
    public void onEntryProcessed(int serverVersion, int responseCode, @NonNull UserPerceivedFatalsMetricEntry entry) {
        // String.format uses the default locale, so on some devices the numbers may be printed
        // with non-Latin digits.
        Log.i(TAG, String.format("Entry processed by Server ver. %d, response code is %d, %s",
                serverVersion, responseCode, entry));
    }
}
