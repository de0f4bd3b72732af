/*
 * Answers an OpenURL request from a boolean result, logging success as info and failure as an
 * error.
 */
package com.amazon.aria.utils;

import android.util.Log;

import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.apl.viewhost.message.action.OpenURLRequest;

public final class OpenUrlResultCallback implements IOpenUrlCallback.IOpenUrlCallbackResult {
    public final OpenURLRequest request;

    public OpenUrlResultCallback(OpenURLRequest openURLRequest) {
        this.request = openURLRequest;
    }

    @Override
    public final void onResult(boolean success) {
        if (success) {
            Log.i("OpenURLRequestHandler", "OpenURL request is successful for source: " + this.request.getSource());
            this.request.succeed();
            return;
        }
        // The same text is both logged and given as the failure reason, so both name the source.
        String message = "OpenURL request failed for: " + this.request.getSource();
        Log.e("OpenURLRequestHandler", message);
        this.request.fail(message);
    }
}
