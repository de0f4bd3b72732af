/*
 * Hands a document's OpenURL request to the URL handler, together with the metrics recorder, and
 * answers the request once the handler reports whether the URL was opened.
 */
package com.amazon.aria.utils;

import android.content.Context;

import app.latency.DelegatingCallback;

import com.amazon.apl.viewhost.message.action.OpenURLRequest;
import com.amazon.aria.openurl.ActivityUrlHandler;
import com.amazon.aria.openurl.OpenUrlMetrics;
import com.amazon.aria.settings.AriaConfiguration;

public final class OpenUrlDispatcher {
    public final Context context;
    public final OpenUrlMetrics metrics;
    public final AriaConfiguration settings;
    public final ActivityUrlHandler urlHandler;

    public OpenUrlDispatcher(AriaConfiguration ariaConfiguration, Context context, OpenUrlMetrics openUrlMetrics, ActivityUrlHandler activityUrlHandler) {
        this.settings = ariaConfiguration;
        this.context = context;
        this.metrics = openUrlMetrics;
        this.urlHandler = activityUrlHandler;
    }

    /**
     * A prepared document's OpenURL command: the URL goes to the URL handler, and the request is
     * answered with its outcome.
     */
    public final void openUrl(OpenURLRequest openURLRequest) {
        // The listener turns the handler's boolean into the request's answer, and a failure names
        // the source URL in its reason. The listener is wrapped in a DelegatingCallback before
        // routing.
        ResultListener answer = succeeded -> {
            if (succeeded) {
                openURLRequest.succeed();
            } else {
                openURLRequest.fail("Unable to open " + openURLRequest.getSource());
            }
        };
        urlHandler.route(openURLRequest.getSource(), new DelegatingCallback(answer, 13), metrics);
    }
}
