/*
 * A concrete, final options type that holds the whole set of APL runtime dependencies: providers,
 * callbacks, listeners, content retrievers, an extension message handler, a clock provider, a
 * scene graph switch, a configuration map and two minimum update intervals. It adds no state and
 * no behaviour of its own. Its single constructor passes every value on, unchanged and in the same
 * order, to $AutoValue_APLOptions. That constructor is package-private, so only code in
 * com.amazon.apl.android can create instances.
 */
package com.amazon.apl.android;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.amazon.apl.viewhost.message.ExtensionMessageHandler;

import java.util.Map;

/**
 * The final class AutoValue makes for APLOptions: $AutoValue_APLOptions holds the properties and
 * the builder, and its build() creates this class.
 */
final class AutoValue_APLOptions extends $AutoValue_APLOptions {

    AutoValue_APLOptions(
            com.amazon.apl.android.providers.ITelemetryProvider telemetryProvider,
            com.amazon.apl.android.metrics.MetricsOptions metricsOptions,
            com.amazon.apl.android.providers.IImageLoaderProvider imageProvider,
            @Nullable com.amazon.apl.viewhost.config.EmbeddedDocumentFactory embeddedDocumentFactory,
            @Nullable com.amazon.apl.viewhost.Viewhost viewhost,
            com.amazon.apl.android.providers.AbstractMediaPlayerProvider mediaPlayerProvider,
            com.amazon.apl.android.providers.ITtsPlayerProvider ttsPlayerProvider,
            @Nullable com.amazon.apl.android.dependencies.IImageProcessor imageProcessor,
            @Nullable com.amazon.apl.android.providers.ILocalTimeOffsetProvider localTimeOffsetProvider,
            @Nullable com.amazon.apl.viewhost.TimeProvider timeProvider,
            com.amazon.apl.android.dependencies.IOnAplFinishCallback onAplFinishCallback,
            com.amazon.apl.android.dependencies.IOpenUrlCallback openUrlCallback,
            com.amazon.apl.android.dependencies.ISendEventCallbackV2 sendEventCallbackV2,
            com.amazon.apl.android.dependencies.IDataSourceFetchCallback dataSourceFetchCallback,
            com.amazon.apl.android.dependencies.IDataSourceErrorCallback dataSourceErrorCallback,
            com.amazon.apl.android.dependencies.IViewportSizeUpdateCallback viewportSizeUpdateCallback,
            com.amazon.apl.android.dependencies.IExtensionEventCallback extensionEventCallback,
            com.amazon.apl.android.dependencies.IExtensionImageFilterCallback extensionImageFilterCallback,
            ExtensionMediator.IExtensionGrantRequestCallback extensionGrantRequestCallback,
            com.amazon.apl.android.dependencies.IContentCompleteCallback contentCompleteCallback,
            com.amazon.apl.android.extension.IExtensionRegistration extensionRegistration,
            com.amazon.apl.android.dependencies.IPackageLoader packageLoader,
            com.amazon.apl.android.dependencies.IContentDataRetriever contentDataRetriever,
            com.amazon.apl.android.dependencies.IContentRetriever<Uri, String> avgRetriever,
            com.amazon.apl.android.dependencies.IContentRetriever<Uri, byte[]> riveResourceRetriever,
            RiveRendererType riveRendererType,
            ExtensionMessageHandler extensionMessageHandler,
            @Nullable com.amazon.apl.android.dependencies.IVisualContextListener visualContextListener,
            @Nullable com.amazon.apl.android.dependencies.IVisualContextListenerV2 visualContextListenerV2,
            com.amazon.apl.android.dependencies.IScreenLockListener screenLockListener,
            @Nullable com.amazon.apl.android.dependencies.IDataSourceContextListener dataSourceContextListener,
            @Nullable com.amazon.apl.android.dependencies.IDataSourceContextListenerV2 dataSourceContextListenerV2,
            com.amazon.apl.android.dependencies.IImageUriSchemeValidator imageUriSchemeValidator,
            IClockProvider aplClockProvider,
            com.amazon.apl.android.dependencies.IUserPerceivedFatalCallback userPerceivedFatalCallback,
            boolean sceneGraphEnabled,
            Map<String, Object> configurationMap,
            Long minVisualContextUpdateIntervalMs,
            Long minDataSourceContextUpdateIntervalMs) {
        // Passes all 39 values straight through. Adding, removing or reordering a property means
        // changing the parameter list above, this argument list and the superclass constructor
        // together, keeping the same positions in all three.
        super(
                telemetryProvider,
                metricsOptions,
                imageProvider,
                embeddedDocumentFactory,
                viewhost,
                mediaPlayerProvider,
                ttsPlayerProvider,
                imageProcessor,
                localTimeOffsetProvider,
                timeProvider,
                onAplFinishCallback,
                openUrlCallback,
                sendEventCallbackV2,
                dataSourceFetchCallback,
                dataSourceErrorCallback,
                viewportSizeUpdateCallback,
                extensionEventCallback,
                extensionImageFilterCallback,
                extensionGrantRequestCallback,
                contentCompleteCallback,
                extensionRegistration,
                packageLoader,
                contentDataRetriever,
                avgRetriever,
                riveResourceRetriever,
                riveRendererType,
                extensionMessageHandler,
                visualContextListener,
                visualContextListenerV2,
                screenLockListener,
                dataSourceContextListener,
                dataSourceContextListenerV2,
                imageUriSchemeValidator,
                aplClockProvider,
                userPerceivedFatalCallback,
                sceneGraphEnabled,
                configurationMap,
                minVisualContextUpdateIntervalMs,
                minDataSourceContextUpdateIntervalMs);
    }
}
