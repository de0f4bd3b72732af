/*
 * Answers APL open-URL requests by routing each URL through an IntentOpenUrlHandler. The
 * constructor builds the handler's OpenUrlHandlerConfig from the configuration. That config holds
 * the apps enabled for deeplinking, the allowed clients, the skill id from the host's intent,
 * whether custom schemes are on and a fixed label prefix. The constructor also picks a
 * ViewOrShareUrlHandler by device type and creates the OpenUrlMetrics. onOpenUrl wraps the result
 * callback in a DelegatingCallback and passes it, with the metrics, to route.
 */
package com.amazon.aria.openurl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.latency.DelegatingCallback;

import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.aria.IntentProvider;
import com.amazon.aria.device.DeviceProperties;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.DirectiveUtils;

import config.OpenUrlHandlerConfig;

import java.util.Objects;

import org.json.JSONArray;

/**
 * A class to hold the external interface for the action for onOpenUrl callback
 */
public final class AriaOpenUrlCallback implements IOpenUrlCallback {
    public final IntentOpenUrlHandler deeplinkHandler;
    public final OpenUrlMetrics metrics;

    public AriaOpenUrlCallback(Context context, AbstractAriaMetrics metricsService, AriaConfiguration ariaConfiguration) {
        Objects.requireNonNull(context, "context is marked non-null but is null");
        Objects.requireNonNull(metricsService, "metricsService is marked non-null but is null");
        OpenUrlHandlerConfigBuilder builder = new OpenUrlHandlerConfigBuilder();
        // The static default list stays in use if reading "enabledAppForDeeplinking" throws for
        // any reason, including a missing key, which makes getJSONArray throw.
        JSONArray deeplinkingApps = AriaConfiguration.enabledAppsForDeeplinking;
        try {
            deeplinkingApps = ariaConfiguration.getConfig().getJSONArray("enabledAppForDeeplinking");
        } catch (Exception e) {
            Log.w("AriaConfiguration",
                    "There was a problem reading the Deeplinking application config from Arcus, falling back to default");
        }
        builder.deeplinkingApps = AriaConfiguration.toStringList(deeplinkingApps);
        builder.allowedClients = ariaConfiguration.getAllowedListedClients();
        // Only a context that implements IntentProvider supplies an intent; any other context is
        // handled like a null intent.
        Intent intent = context instanceof IntentProvider ? ((IntentProvider) context).getIntent() : null;
        String str;
        if (intent == null) {
            str = "c";

            Log.w(str, "Skill/Speechlet intent is null");
            // A missing intent is logged and gives an empty skill id instead of failing
            // construction.
            str = "";
        } else {
            str = DirectiveUtils.getDirectiveToken(intent).presentationSession.getSkillId();
        }
        builder.skillId = str;
        // Custom-scheme handling follows the local-rendering flag, the same flag that decides
        // whether OpenUrlMetrics creates its metric ids.
        boolean isCustomSchemeEnabled = builder.customSchemeEnabled = ariaConfiguration.isLocalRenderingEnabled();
        builder.interactionLabelPrefix = "Aria";
        // Each config field is copied from the builder by hand; the builder itself is not passed
        // on.
        OpenUrlHandlerConfig config = new OpenUrlHandlerConfig();
        config.deeplinkingApps = builder.deeplinkingApps;
        config.allowedListedClients = builder.allowedClients;
        config.skillId = builder.skillId;
        config.customSchemeEnabled = isCustomSchemeEnabled;
        config.interactionLabelPrefix = "Aria";
        // This handler is built in every case but used only on non-TV devices; TV devices get one
        // constructed with 0 instead of 1.
        ViewOrShareUrlHandler shareHandler = new ViewOrShareUrlHandler(context, 1);
        this.deeplinkHandler = new IntentOpenUrlHandler(
            context,
            config,
            DeviceProperties.isTvDevice(context) ? new ViewOrShareUrlHandler(context, 0) : shareHandler
        );
        this.metrics = new OpenUrlMetrics(metricsService, ariaConfiguration);
    }

    @Override
    public final void onOpenUrl(String url, final IOpenUrlCallback.IOpenUrlCallbackResult openUrlCallbackResult) {
        Objects.requireNonNull(url, "url is marked non-null but is null");
        Objects.requireNonNull(openUrlCallbackResult, "openUrlCallbackResult is marked non-null but is null");
        // Nulls are rejected before routing; the handler reports the outcome through the wrapped
        // callback and receives the metrics as its listener.
        this.deeplinkHandler.route(url, new DelegatingCallback(openUrlCallbackResult, 12), this.metrics);
    }
}
