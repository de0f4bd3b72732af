/*
 * Forwards content-retriever results to Content's static handlers, carrying the Content, timer and
 * start time captured when the request began so each handler can attribute timing to the right
 * load. A single integer kind, fixed at construction, decides which handler a result is routed to.
 */
package com.amazon.apl.android;

import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.metrics.ITimer;

public final class ContentImportCallbacks implements IContentRetriever.SuccessCallback, IContentRetriever.FailureCallback {
    public final int callbackKind;

    public final Content content;
    public final long startTime;
    public final ITimer timer;

    /**
     * Fixes the kind at 0, so successes go to the import handler with the request and parsed
     * APLJSONData.
     */
    public ContentImportCallbacks(Content content, ITimer timer, long startTime) {
        this.callbackKind = 0;

        this.content = content;
        this.timer = timer;
        this.startTime = startTime;
    }

    /**
     * Note the argument order differs from the other constructor: startTime comes before timer.
     */
    public ContentImportCallbacks(Content content, long startTime, ITimer timer, int callbackKind) {
        this.callbackKind = callbackKind;
        this.content = content;
        this.startTime = startTime;
        this.timer = timer;
    }

    @Override
    public void onSuccess(final Object callback, final Object ret) {
        switch (callbackKind) {
            case 0:
                // The casts assume the retriever returns the ImportRequest it was given and an
                // APLJSONData result; any other type throws ClassCastException.
                Content.handleImportLoaded(content, timer, startTime, (Content.ImportRequest) callback, (APLJSONData) ret);
                break;
            default:
                // Any kind other than 0 treats request and result as strings for a text load.
                Content.handleTextLoaded(content, startTime, timer, (String) callback, (String) ret);
                break;
        }
    }

    @Override
    public void onFailure(final Object callback, final String error) {
        switch (callbackKind) {
            case 1:
                Content.handleImportFailed(content, startTime, timer, (Content.ImportRequest) callback, error);
                break;
            default:
                Content.handleTextFailed(content, startTime, timer, (String) callback, error);
                break;
        }
    }
}
