package com.amazon.aria.utils;

import android.content.Context;

import com.amazon.aria.openurl.ActivityUrlHandler;
import com.amazon.aria.openurl.OpenUrlMetrics;
import com.amazon.aria.settings.AriaConfiguration;

/**
 * Holds the configuration, context, metrics and activity URL handler. The constructor does no null
 * checks.
 */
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
}
