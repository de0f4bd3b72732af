/*
 * Adapts content-retriever results to one RiveResourceLoader callback: each success or failure is
 * forwarded unchanged to a static loader method, after its untyped arguments are cast to the
 * concrete types that method takes.
 */
package com.amazon.apl.rive.extension;

import android.net.Uri;

import com.amazon.apl.android.dependencies.IContentRetriever;

/**
 * Relays {@link IContentRetriever.SuccessCallback} /
 * {@link IContentRetriever.FailureCallbackV2} events to a
 * {@link RiveResourceLoader.Callback}.
 */
public final class RiveLoaderCallbackRelay
        implements IContentRetriever.SuccessCallback,
                   IContentRetriever.FailureCallbackV2 {

    public final RiveResourceLoader.Callback mCallback;

    public RiveLoaderCallbackRelay(RiveResourceLoader.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onSuccess(Object path, Object bytes) {
        // The path is cast to Uri and the payload to byte[], so any other runtime type throws
        // ClassCastException here.
        RiveResourceLoader.notifyBytesLoaded(mCallback, (Uri) path, (byte[]) bytes);
    }

    @Override
    public void onFailure(Object path, String errorMessage, int statusCode) {
        RiveResourceLoader.reportFetchFailure(mCallback, (Uri) path, errorMessage, statusCode);
    }
}
