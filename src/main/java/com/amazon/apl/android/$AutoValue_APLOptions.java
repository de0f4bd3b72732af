/*
 * Holds an immutable set of options for APLOptions: providers, callbacks, listeners, retrievers, a
 * flag, a configuration map and two interval limits, each kept in a final field and returned
 * unchanged by its getter. A caller fills a Builder through chained setters. Then build checks
 * that every required value was supplied and passes all thirty-nine values, in declaration order,
 * to the AutoValue_APLOptions constructor. Both the setters and the constructor reject null for
 * required values, while nine nullable members may stay null. equals, hashCode and toString each
 * cover every field, so two instances built from the same references compare equal and hash alike.
 */
package com.amazon.apl.android;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.amazon.apl.viewhost.message.ExtensionMessageHandler;

import java.util.Map;

/**
 * AutoValue implementation of APLOptions.
 */
abstract class $AutoValue_APLOptions extends APLOptions {

    /**
     * Required: the constructor throws NullPointerException when it is null. It is the first value
     * checked, so a null here is reported before any other null argument.
     */
    private final com.amazon.apl.android.providers.ITelemetryProvider telemetryProvider;

    private final com.amazon.apl.android.metrics.MetricsOptions metricsOptions;

    private final com.amazon.apl.android.providers.IImageLoaderProvider imageProvider;

    /**
     * One of nine nullable members: the constructor stores it without a check, equals treats two
     * nulls as a match, and hashCode counts null as 0.
     */
    @Nullable
    private final com.amazon.apl.viewhost.config.EmbeddedDocumentFactory embeddedDocumentFactory;

    /**
     * Nullable like the factory above; getViewhost returns null when the builder never set it or
     * was given null for it.
     */
    @Nullable
    private final com.amazon.apl.viewhost.Viewhost viewhost;

    private final com.amazon.apl.android.providers.AbstractMediaPlayerProvider mediaPlayerProvider;

    /**
     * Required for the same reason as the media player provider: the constructor and the builder
     * setter both throw on null, and build reports it when unset.
     */
    private final com.amazon.apl.android.providers.ITtsPlayerProvider ttsPlayerProvider;

    @Nullable
    private final com.amazon.apl.android.dependencies.IImageProcessor imageProcessor;

    @Nullable
    private final com.amazon.apl.android.providers.ILocalTimeOffsetProvider localTimeOffsetProvider;

    @Nullable
    private final com.amazon.apl.viewhost.TimeProvider timeProvider;

    /**
     * Required callback; like every required member from here to userPerceivedFatalCallback, it is
     * checked in the constructor, in its builder setter and again in build.
     */
    private final com.amazon.apl.android.dependencies.IOnAplFinishCallback onAplFinishCallback;

    private final com.amazon.apl.android.dependencies.IOpenUrlCallback openUrlCallback;

    private final com.amazon.apl.android.dependencies.ISendEventCallbackV2 sendEventCallbackV2;

    private final com.amazon.apl.android.dependencies.IDataSourceFetchCallback dataSourceFetchCallback;

    private final com.amazon.apl.android.dependencies.IDataSourceErrorCallback dataSourceErrorCallback;

    private final com.amazon.apl.android.dependencies.IViewportSizeUpdateCallback viewportSizeUpdateCallback;

    private final com.amazon.apl.android.dependencies.IExtensionEventCallback extensionEventCallback;

    private final com.amazon.apl.android.dependencies.IExtensionImageFilterCallback extensionImageFilterCallback;

    /**
     * Typed with the nested ExtensionMediator interface rather than a dependencies type, but
     * handled exactly like the other required callbacks.
     */
    private final ExtensionMediator.IExtensionGrantRequestCallback extensionGrantRequestCallback;

    private final com.amazon.apl.android.dependencies.IContentCompleteCallback contentCompleteCallback;

    private final com.amazon.apl.android.extension.IExtensionRegistration extensionRegistration;

    private final com.amazon.apl.android.dependencies.IPackageLoader packageLoader;

    private final com.amazon.apl.android.dependencies.IContentDataRetriever contentDataRetriever;

    /**
     * An IContentRetriever from Uri to String. The riveResourceRetriever below uses the same
     * interface with byte[] results, so the compiler keeps the two from being swapped.
     */
    private final com.amazon.apl.android.dependencies.IContentRetriever<Uri, String> avgRetriever;

    private final com.amazon.apl.android.dependencies.IContentRetriever<Uri, byte[]> riveResourceRetriever;

    /**
     * Required value, compared in equals with its own equals and hashed through its own hashCode.
     */
    private final RiveRendererType riveRendererType;

    private final ExtensionMessageHandler extensionMessageHandler;

    /**
     * The first-version and V2 visual context listeners are stored independently and both may be
     * null; nothing here requires either one or checks that only one is set.
     */
    @Nullable
    private final com.amazon.apl.android.dependencies.IVisualContextListener visualContextListener;

    @Nullable
    private final com.amazon.apl.android.dependencies.IVisualContextListenerV2 visualContextListenerV2;

    private final com.amazon.apl.android.dependencies.IScreenLockListener screenLockListener;

    /**
     * Same pattern as the visual context listeners: both data source context listener versions are
     * optional, and either, both or neither may be present.
     */
    @Nullable
    private final com.amazon.apl.android.dependencies.IDataSourceContextListener dataSourceContextListener;

    @Nullable
    private final com.amazon.apl.android.dependencies.IDataSourceContextListenerV2 dataSourceContextListenerV2;

    private final com.amazon.apl.android.dependencies.IImageUriSchemeValidator imageUriSchemeValidator;

    /**
     * Required clock source typed as IClockProvider, separate from the nullable timeProvider
     * above; this class stores both and neither depends on the other.
     */
    private final IClockProvider aplClockProvider;

    private final com.amazon.apl.android.dependencies.IUserPerceivedFatalCallback userPerceivedFatalCallback;

    /**
     * Primitive, so it can never be null and has no null check; the Builder keeps it as a Boolean
     * instead so that an unset value can be detected in build.
     */
    private final boolean sceneGraphEnabled;

    /**
     * The reference is stored as given, with no copy in this class, so later changes a caller
     * makes to the same map show up in getConfigurationMap, toString, equals and hashCode.
     */
    private final Map<String, Object> configurationMap;

    /**
     * Boxed Long that must be non-null; no range check is made, so zero or negative values pass
     * through to getMinVisualContextUpdateIntervalMs unchanged.
     */
    private final Long minVisualContextUpdateIntervalMs;

    private final Long minDataSourceContextUpdateIntervalMs;

    /**
     * Takes all thirty-nine values in declaration order and assigns each one to its field. It
     * throws NullPointerException for a null required argument, with a message of the form "Null
     * name". Because it is public, callers who skip the Builder get the same null checks, though
     * not build's combined list of missing properties.
     */
    public $AutoValue_APLOptions(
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
        // Checks run one argument at a time in parameter order, so only the first null is
        // reported. For example, nulls in both openUrlCallback and packageLoader produce "Null
        // openUrlCallback". The object under construction is never returned once this throws.
        if (telemetryProvider == null) {
            throw new NullPointerException("Null telemetryProvider");
        }
        this.telemetryProvider = telemetryProvider;
        if (metricsOptions == null) {
            throw new NullPointerException("Null metricsOptions");
        }
        this.metricsOptions = metricsOptions;
        if (imageProvider == null) {
            throw new NullPointerException("Null imageProvider");
        }
        this.imageProvider = imageProvider;
        // Nullable arguments are assigned directly, so null stays null and the matching getter
        // returns it.
        this.embeddedDocumentFactory = embeddedDocumentFactory;
        this.viewhost = viewhost;
        if (mediaPlayerProvider == null) {
            throw new NullPointerException("Null mediaPlayerProvider");
        }
        this.mediaPlayerProvider = mediaPlayerProvider;
        if (ttsPlayerProvider == null) {
            throw new NullPointerException("Null ttsPlayerProvider");
        }
        this.ttsPlayerProvider = ttsPlayerProvider;
        this.imageProcessor = imageProcessor;
        this.localTimeOffsetProvider = localTimeOffsetProvider;
        this.timeProvider = timeProvider;
        if (onAplFinishCallback == null) {
            throw new NullPointerException("Null onAplFinishCallback");
        }
        this.onAplFinishCallback = onAplFinishCallback;
        if (openUrlCallback == null) {
            throw new NullPointerException("Null openUrlCallback");
        }
        this.openUrlCallback = openUrlCallback;
        if (sendEventCallbackV2 == null) {
            throw new NullPointerException("Null sendEventCallbackV2");
        }
        this.sendEventCallbackV2 = sendEventCallbackV2;
        if (dataSourceFetchCallback == null) {
            throw new NullPointerException("Null dataSourceFetchCallback");
        }
        this.dataSourceFetchCallback = dataSourceFetchCallback;
        if (dataSourceErrorCallback == null) {
            throw new NullPointerException("Null dataSourceErrorCallback");
        }
        this.dataSourceErrorCallback = dataSourceErrorCallback;
        if (viewportSizeUpdateCallback == null) {
            throw new NullPointerException("Null viewportSizeUpdateCallback");
        }
        this.viewportSizeUpdateCallback = viewportSizeUpdateCallback;
        if (extensionEventCallback == null) {
            throw new NullPointerException("Null extensionEventCallback");
        }
        this.extensionEventCallback = extensionEventCallback;
        if (extensionImageFilterCallback == null) {
            throw new NullPointerException("Null extensionImageFilterCallback");
        }
        this.extensionImageFilterCallback = extensionImageFilterCallback;
        if (extensionGrantRequestCallback == null) {
            throw new NullPointerException("Null extensionGrantRequestCallback");
        }
        this.extensionGrantRequestCallback = extensionGrantRequestCallback;
        if (contentCompleteCallback == null) {
            throw new NullPointerException("Null contentCompleteCallback");
        }
        this.contentCompleteCallback = contentCompleteCallback;
        if (extensionRegistration == null) {
            throw new NullPointerException("Null extensionRegistration");
        }
        this.extensionRegistration = extensionRegistration;
        if (packageLoader == null) {
            throw new NullPointerException("Null packageLoader");
        }
        this.packageLoader = packageLoader;
        if (contentDataRetriever == null) {
            throw new NullPointerException("Null contentDataRetriever");
        }
        this.contentDataRetriever = contentDataRetriever;
        if (avgRetriever == null) {
            throw new NullPointerException("Null avgRetriever");
        }
        this.avgRetriever = avgRetriever;
        if (riveResourceRetriever == null) {
            throw new NullPointerException("Null riveResourceRetriever");
        }
        this.riveResourceRetriever = riveResourceRetriever;
        if (riveRendererType == null) {
            throw new NullPointerException("Null riveRendererType");
        }
        this.riveRendererType = riveRendererType;
        if (extensionMessageHandler == null) {
            throw new NullPointerException("Null extensionMessageHandler");
        }
        this.extensionMessageHandler = extensionMessageHandler;
        this.visualContextListener = visualContextListener;
        this.visualContextListenerV2 = visualContextListenerV2;
        if (screenLockListener == null) {
            throw new NullPointerException("Null screenLockListener");
        }
        this.screenLockListener = screenLockListener;
        this.dataSourceContextListener = dataSourceContextListener;
        this.dataSourceContextListenerV2 = dataSourceContextListenerV2;
        if (imageUriSchemeValidator == null) {
            throw new NullPointerException("Null imageUriSchemeValidator");
        }
        this.imageUriSchemeValidator = imageUriSchemeValidator;
        if (aplClockProvider == null) {
            throw new NullPointerException("Null aplClockProvider");
        }
        this.aplClockProvider = aplClockProvider;
        if (userPerceivedFatalCallback == null) {
            throw new NullPointerException("Null userPerceivedFatalCallback");
        }
        this.userPerceivedFatalCallback = userPerceivedFatalCallback;
        // A boolean cannot be null, so this is the only non-nullable value with no check.
        this.sceneGraphEnabled = sceneGraphEnabled;
        if (configurationMap == null) {
            throw new NullPointerException("Null configurationMap");
        }
        this.configurationMap = configurationMap;
        // Both interval values are checked for null only; any long value, including 0, is
        // accepted.
        if (minVisualContextUpdateIntervalMs == null) {
            throw new NullPointerException("Null minVisualContextUpdateIntervalMs");
        }
        this.minVisualContextUpdateIntervalMs = minVisualContextUpdateIntervalMs;
        if (minDataSourceContextUpdateIntervalMs == null) {
            throw new NullPointerException("Null minDataSourceContextUpdateIntervalMs");
        }
        this.minDataSourceContextUpdateIntervalMs = minDataSourceContextUpdateIntervalMs;
    }

    @Override
    public com.amazon.apl.android.providers.ITelemetryProvider getTelemetryProvider() {
        return telemetryProvider;
    }

    @Override
    public com.amazon.apl.android.metrics.MetricsOptions getMetricsOptions() {
        return metricsOptions;
    }

    @Override
    public com.amazon.apl.android.providers.IImageLoaderProvider getImageProvider() {
        return imageProvider;
    }

    /**
     * May return null, since the builder setter and the constructor both accept null for this
     * member.
     */
    @Nullable
    @Override
    public com.amazon.apl.viewhost.config.EmbeddedDocumentFactory getEmbeddedDocumentFactory() {
        return embeddedDocumentFactory;
    }

    @Nullable
    @Override
    public com.amazon.apl.viewhost.Viewhost getViewhost() {
        return viewhost;
    }

    /**
     * Overrides a deprecated accessor, but the value behind it is required, so this getter never
     * returns null.
     */
    @Deprecated
    @Override
    public com.amazon.apl.android.providers.AbstractMediaPlayerProvider getMediaPlayerProvider() {
        return mediaPlayerProvider;
    }

    @Deprecated
    @Override
    public com.amazon.apl.android.providers.ITtsPlayerProvider getTtsPlayerProvider() {
        return ttsPlayerProvider;
    }

    @Nullable
    @Override
    public com.amazon.apl.android.dependencies.IImageProcessor getImageProcessor() {
        return imageProcessor;
    }

    /**
     * Deprecated and nullable: returns null when the builder left it unset or set it to null.
     */
    @Deprecated
    @Nullable
    @Override
    public com.amazon.apl.android.providers.ILocalTimeOffsetProvider getLocalTimeOffsetProvider() {
        return localTimeOffsetProvider;
    }

    @Nullable
    @Override
    public com.amazon.apl.viewhost.TimeProvider getTimeProvider() {
        return timeProvider;
    }

    @Override
    public com.amazon.apl.android.dependencies.IOnAplFinishCallback getOnAplFinishCallback() {
        return onAplFinishCallback;
    }

    @Override
    public com.amazon.apl.android.dependencies.IOpenUrlCallback getOpenUrlCallback() {
        return openUrlCallback;
    }

    @Override
    public com.amazon.apl.android.dependencies.ISendEventCallbackV2 getSendEventCallbackV2() {
        return sendEventCallbackV2;
    }

    @Override
    public com.amazon.apl.android.dependencies.IDataSourceFetchCallback getDataSourceFetchCallback() {
        return dataSourceFetchCallback;
    }

    @Override
    public com.amazon.apl.android.dependencies.IDataSourceErrorCallback getDataSourceErrorCallback() {
        return dataSourceErrorCallback;
    }

    @Override
    public com.amazon.apl.android.dependencies.IViewportSizeUpdateCallback getViewportSizeUpdateCallback() {
        return viewportSizeUpdateCallback;
    }

    @Deprecated
    @Override
    public com.amazon.apl.android.dependencies.IExtensionEventCallback getExtensionEventCallback() {
        return extensionEventCallback;
    }

    @Deprecated
    @Override
    public com.amazon.apl.android.dependencies.IExtensionImageFilterCallback getExtensionImageFilterCallback() {
        return extensionImageFilterCallback;
    }

    @Override
    public ExtensionMediator.IExtensionGrantRequestCallback getExtensionGrantRequestCallback() {
        return extensionGrantRequestCallback;
    }

    @Override
    public com.amazon.apl.android.dependencies.IContentCompleteCallback getContentCompleteCallback() {
        return contentCompleteCallback;
    }

    @Override
    public com.amazon.apl.android.extension.IExtensionRegistration getExtensionRegistration() {
        return extensionRegistration;
    }

    @Override
    public com.amazon.apl.android.dependencies.IPackageLoader getPackageLoader() {
        return packageLoader;
    }

    @Override
    public com.amazon.apl.android.dependencies.IContentDataRetriever getContentDataRetriever() {
        return contentDataRetriever;
    }

    @Override
    public com.amazon.apl.android.dependencies.IContentRetriever<Uri, String> getAvgRetriever() {
        return avgRetriever;
    }

    @Override
    public com.amazon.apl.android.dependencies.IContentRetriever<Uri, byte[]> getRiveResourceRetriever() {
        return riveResourceRetriever;
    }

    @Override
    public RiveRendererType getRiveRendererType() {
        return riveRendererType;
    }

    @Override
    public ExtensionMessageHandler getExtensionMessageHandler() {
        return extensionMessageHandler;
    }

    /**
     * Deprecated and nullable; returns null independently of whether the V2 listener is present.
     */
    @Deprecated
    @Nullable
    @Override
    public com.amazon.apl.android.dependencies.IVisualContextListener getVisualContextListener() {
        return visualContextListener;
    }

    /**
     * Nullable; a null result says nothing about the first-version listener, which is stored
     * separately.
     */
    @Nullable
    @Override
    public com.amazon.apl.android.dependencies.IVisualContextListenerV2 getVisualContextListenerV2() {
        return visualContextListenerV2;
    }

    @Override
    public com.amazon.apl.android.dependencies.IScreenLockListener getScreenLockListener() {
        return screenLockListener;
    }

    @Deprecated
    @Nullable
    @Override
    public com.amazon.apl.android.dependencies.IDataSourceContextListener getDataSourceContextListener() {
        return dataSourceContextListener;
    }

    @Nullable
    @Override
    public com.amazon.apl.android.dependencies.IDataSourceContextListenerV2 getDataSourceContextListenerV2() {
        return dataSourceContextListenerV2;
    }

    @Override
    public com.amazon.apl.android.dependencies.IImageUriSchemeValidator getImageUriSchemeValidator() {
        return imageUriSchemeValidator;
    }

    @Override
    public IClockProvider getAplClockProvider() {
        return aplClockProvider;
    }

    @Override
    public com.amazon.apl.android.dependencies.IUserPerceivedFatalCallback getUserPerceivedFatalCallback() {
        return userPerceivedFatalCallback;
    }

    /**
     * Plain primitive read. The builder must set it explicitly, because build treats an unset
     * value as missing instead of defaulting to false.
     */
    @Override
    public boolean isSceneGraphEnabled() {
        return sceneGraphEnabled;
    }

    /**
     * Returns the same map reference the constructor received; mutating it through this getter
     * changes what equals, hashCode and toString see for this object.
     */
    @Override
    public Map<String, Object> getConfigurationMap() {
        return configurationMap;
    }

    /**
     * Returns the boxed value; unboxing it at a call site cannot throw, because the constructor
     * rejected null.
     */
    @Override
    public Long getMinVisualContextUpdateIntervalMs() {
        return minVisualContextUpdateIntervalMs;
    }

    @Override
    public Long getMinDataSourceContextUpdateIntervalMs() {
        return minDataSourceContextUpdateIntervalMs;
    }

    /**
     * Builds one string naming every field in declaration order; string concatenation renders null
     * members as "null" and all others through their own toString.
     */
    @Override
    public String toString() {
        // The result has the shape "APLOptions{telemetryProvider=..., metricsOptions=..., ...
        // minDataSourceContextUpdateIntervalMs=250}" for an interval of 250. Every entry but the
        // last is followed by ", ".
        return "APLOptions{"
                + "telemetryProvider=" + telemetryProvider + ", "
                + "metricsOptions=" + metricsOptions + ", "
                + "imageProvider=" + imageProvider + ", "
                + "embeddedDocumentFactory=" + embeddedDocumentFactory + ", "
                + "viewhost=" + viewhost + ", "
                + "mediaPlayerProvider=" + mediaPlayerProvider + ", "
                + "ttsPlayerProvider=" + ttsPlayerProvider + ", "
                + "imageProcessor=" + imageProcessor + ", "
                + "localTimeOffsetProvider=" + localTimeOffsetProvider + ", "
                + "timeProvider=" + timeProvider + ", "
                + "onAplFinishCallback=" + onAplFinishCallback + ", "
                + "openUrlCallback=" + openUrlCallback + ", "
                + "sendEventCallbackV2=" + sendEventCallbackV2 + ", "
                + "dataSourceFetchCallback=" + dataSourceFetchCallback + ", "
                + "dataSourceErrorCallback=" + dataSourceErrorCallback + ", "
                + "viewportSizeUpdateCallback=" + viewportSizeUpdateCallback + ", "
                + "extensionEventCallback=" + extensionEventCallback + ", "
                + "extensionImageFilterCallback=" + extensionImageFilterCallback + ", "
                + "extensionGrantRequestCallback=" + extensionGrantRequestCallback + ", "
                + "contentCompleteCallback=" + contentCompleteCallback + ", "
                + "extensionRegistration=" + extensionRegistration + ", "
                + "packageLoader=" + packageLoader + ", "
                + "contentDataRetriever=" + contentDataRetriever + ", "
                + "avgRetriever=" + avgRetriever + ", "
                + "riveResourceRetriever=" + riveResourceRetriever + ", "
                + "riveRendererType=" + riveRendererType + ", "
                + "extensionMessageHandler=" + extensionMessageHandler + ", "
                + "visualContextListener=" + visualContextListener + ", "
                + "visualContextListenerV2=" + visualContextListenerV2 + ", "
                + "screenLockListener=" + screenLockListener + ", "
                + "dataSourceContextListener=" + dataSourceContextListener + ", "
                + "dataSourceContextListenerV2=" + dataSourceContextListenerV2 + ", "
                + "imageUriSchemeValidator=" + imageUriSchemeValidator + ", "
                + "aplClockProvider=" + aplClockProvider + ", "
                + "userPerceivedFatalCallback=" + userPerceivedFatalCallback + ", "
                + "sceneGraphEnabled=" + sceneGraphEnabled + ", "
                + "configurationMap=" + configurationMap + ", "
                + "minVisualContextUpdateIntervalMs=" + minVisualContextUpdateIntervalMs + ", "
                + "minDataSourceContextUpdateIntervalMs=" + minDataSourceContextUpdateIntervalMs
                + "}";
    }

    /**
     * Compares field by field against any APLOptions, not only this class, reading the other side
     * through its getters so another implementation of the accessors can still match.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference short-circuits to true without comparing the thirty-nine values.
        if (o == this) {
            return true;
        }
        // Anything that is not an APLOptions, including null, falls through to false, since
        // instanceof is false for null.
        if (o instanceof APLOptions) {
            APLOptions that = (APLOptions) o;
            // Required fields call equals on this side directly, which cannot throw since they are
            // non-null here. Nullable fields use a null-aware ternary, so two nulls match and a
            // null never matches a non-null. sceneGraphEnabled is compared with ==, and the Long
            // intervals with equals, so 500L matches 500L even when the two Long objects differ.
            // The && chain stops at the first mismatch.
            return this.telemetryProvider.equals(that.getTelemetryProvider())
                    && this.metricsOptions.equals(that.getMetricsOptions())
                    && this.imageProvider.equals(that.getImageProvider())
                    && (this.embeddedDocumentFactory == null ? that.getEmbeddedDocumentFactory() == null : this.embeddedDocumentFactory.equals(that.getEmbeddedDocumentFactory()))
                    && (this.viewhost == null ? that.getViewhost() == null : this.viewhost.equals(that.getViewhost()))
                    && this.mediaPlayerProvider.equals(that.getMediaPlayerProvider())
                    && this.ttsPlayerProvider.equals(that.getTtsPlayerProvider())
                    && (this.imageProcessor == null ? that.getImageProcessor() == null : this.imageProcessor.equals(that.getImageProcessor()))
                    && (this.localTimeOffsetProvider == null ? that.getLocalTimeOffsetProvider() == null : this.localTimeOffsetProvider.equals(that.getLocalTimeOffsetProvider()))
                    && (this.timeProvider == null ? that.getTimeProvider() == null : this.timeProvider.equals(that.getTimeProvider()))
                    && this.onAplFinishCallback.equals(that.getOnAplFinishCallback())
                    && this.openUrlCallback.equals(that.getOpenUrlCallback())
                    && this.sendEventCallbackV2.equals(that.getSendEventCallbackV2())
                    && this.dataSourceFetchCallback.equals(that.getDataSourceFetchCallback())
                    && this.dataSourceErrorCallback.equals(that.getDataSourceErrorCallback())
                    && this.viewportSizeUpdateCallback.equals(that.getViewportSizeUpdateCallback())
                    && this.extensionEventCallback.equals(that.getExtensionEventCallback())
                    && this.extensionImageFilterCallback.equals(that.getExtensionImageFilterCallback())
                    && this.extensionGrantRequestCallback.equals(that.getExtensionGrantRequestCallback())
                    && this.contentCompleteCallback.equals(that.getContentCompleteCallback())
                    && this.extensionRegistration.equals(that.getExtensionRegistration())
                    && this.packageLoader.equals(that.getPackageLoader())
                    && this.contentDataRetriever.equals(that.getContentDataRetriever())
                    && this.avgRetriever.equals(that.getAvgRetriever())
                    && this.riveResourceRetriever.equals(that.getRiveResourceRetriever())
                    && this.riveRendererType.equals(that.getRiveRendererType())
                    && this.extensionMessageHandler.equals(that.getExtensionMessageHandler())
                    && (this.visualContextListener == null ? that.getVisualContextListener() == null : this.visualContextListener.equals(that.getVisualContextListener()))
                    && (this.visualContextListenerV2 == null ? that.getVisualContextListenerV2() == null : this.visualContextListenerV2.equals(that.getVisualContextListenerV2()))
                    && this.screenLockListener.equals(that.getScreenLockListener())
                    && (this.dataSourceContextListener == null ? that.getDataSourceContextListener() == null : this.dataSourceContextListener.equals(that.getDataSourceContextListener()))
                    && (this.dataSourceContextListenerV2 == null ? that.getDataSourceContextListenerV2() == null : this.dataSourceContextListenerV2.equals(that.getDataSourceContextListenerV2()))
                    && this.imageUriSchemeValidator.equals(that.getImageUriSchemeValidator())
                    && this.aplClockProvider.equals(that.getAplClockProvider())
                    && this.userPerceivedFatalCallback.equals(that.getUserPerceivedFatalCallback())
                    && this.sceneGraphEnabled == that.isSceneGraphEnabled()
                    && this.configurationMap.equals(that.getConfigurationMap())
                    && this.minVisualContextUpdateIntervalMs.equals(that.getMinVisualContextUpdateIntervalMs())
                    && this.minDataSourceContextUpdateIntervalMs.equals(that.getMinDataSourceContextUpdateIntervalMs());
        }
        // Reached only for objects that are not APLOptions, including null.
        return false;
    }

    /**
     * Folds every field into an int in the same order equals compares them, so equal objects get
     * equal hashes; nullable fields contribute 0 when null.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running value by 1000003 and XORs in the next field's hash. The
        // first step gives 1 * 1000003 = 1000003, and a telemetryProvider hash of 5 turns that
        // into 1000003 ^ 5 = 1000006.
        int h$ = 1;
        // Java int multiplication overflows and wraps modulo 2^32 without an exception, so large
        // products such as 1000006 * 1000003 simply wrap around.
        h$ *= 1000003;
        h$ ^= telemetryProvider.hashCode();
        h$ *= 1000003;
        h$ ^= metricsOptions.hashCode();
        h$ *= 1000003;
        h$ ^= imageProvider.hashCode();
        h$ *= 1000003;
        // A null nullable member XORs in 0, leaving the running value as the multiply produced it.
        h$ ^= (embeddedDocumentFactory == null) ? 0 : embeddedDocumentFactory.hashCode();
        h$ *= 1000003;
        h$ ^= (viewhost == null) ? 0 : viewhost.hashCode();
        h$ *= 1000003;
        h$ ^= mediaPlayerProvider.hashCode();
        h$ *= 1000003;
        h$ ^= ttsPlayerProvider.hashCode();
        h$ *= 1000003;
        h$ ^= (imageProcessor == null) ? 0 : imageProcessor.hashCode();
        h$ *= 1000003;
        h$ ^= (localTimeOffsetProvider == null) ? 0 : localTimeOffsetProvider.hashCode();
        h$ *= 1000003;
        h$ ^= (timeProvider == null) ? 0 : timeProvider.hashCode();
        h$ *= 1000003;
        h$ ^= onAplFinishCallback.hashCode();
        h$ *= 1000003;
        h$ ^= openUrlCallback.hashCode();
        h$ *= 1000003;
        h$ ^= sendEventCallbackV2.hashCode();
        h$ *= 1000003;
        h$ ^= dataSourceFetchCallback.hashCode();
        h$ *= 1000003;
        h$ ^= dataSourceErrorCallback.hashCode();
        h$ *= 1000003;
        h$ ^= viewportSizeUpdateCallback.hashCode();
        h$ *= 1000003;
        h$ ^= extensionEventCallback.hashCode();
        h$ *= 1000003;
        h$ ^= extensionImageFilterCallback.hashCode();
        h$ *= 1000003;
        h$ ^= extensionGrantRequestCallback.hashCode();
        h$ *= 1000003;
        h$ ^= contentCompleteCallback.hashCode();
        h$ *= 1000003;
        h$ ^= extensionRegistration.hashCode();
        h$ *= 1000003;
        h$ ^= packageLoader.hashCode();
        h$ *= 1000003;
        h$ ^= contentDataRetriever.hashCode();
        h$ *= 1000003;
        h$ ^= avgRetriever.hashCode();
        h$ *= 1000003;
        h$ ^= riveResourceRetriever.hashCode();
        h$ *= 1000003;
        h$ ^= riveRendererType.hashCode();
        h$ *= 1000003;
        h$ ^= extensionMessageHandler.hashCode();
        h$ *= 1000003;
        h$ ^= (visualContextListener == null) ? 0 : visualContextListener.hashCode();
        h$ *= 1000003;
        h$ ^= (visualContextListenerV2 == null) ? 0 : visualContextListenerV2.hashCode();
        h$ *= 1000003;
        h$ ^= screenLockListener.hashCode();
        h$ *= 1000003;
        h$ ^= (dataSourceContextListener == null) ? 0 : dataSourceContextListener.hashCode();
        h$ *= 1000003;
        h$ ^= (dataSourceContextListenerV2 == null) ? 0 : dataSourceContextListenerV2.hashCode();
        h$ *= 1000003;
        h$ ^= imageUriSchemeValidator.hashCode();
        h$ *= 1000003;
        h$ ^= aplClockProvider.hashCode();
        h$ *= 1000003;
        h$ ^= userPerceivedFatalCallback.hashCode();
        h$ *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the flag is
        // hashed without boxing.
        h$ ^= sceneGraphEnabled ? 1231 : 1237;
        h$ *= 1000003;
        // Uses the map's own hashCode, which under the Map contract depends on its current
        // entries, so this object's hash follows the map's contents at the time of the call.
        h$ ^= configurationMap.hashCode();
        h$ *= 1000003;
        h$ ^= minVisualContextUpdateIntervalMs.hashCode();
        h$ *= 1000003;
        h$ ^= minDataSourceContextUpdateIntervalMs.hashCode();
        // The final wrapped int is returned with no caching, so each call recomputes all
        // thirty-nine contributions.
        return h$;
    }

    /**
     * Mutable collector for the same thirty-nine values. Each setter returns this for chaining,
     * and build validates the collected values and then creates the immutable instance. Every
     * field starts as null, and this class assigns no defaults.
     */
    public static class Builder extends APLOptions.Builder {

        /**
         * Builder fields mirror the value fields but start null, which build reads as "not set"
         * for required members.
         */
        private com.amazon.apl.android.providers.ITelemetryProvider telemetryProvider;

        private com.amazon.apl.android.metrics.MetricsOptions metricsOptions;

        private com.amazon.apl.android.providers.IImageLoaderProvider imageProvider;

        @Nullable
        private com.amazon.apl.viewhost.config.EmbeddedDocumentFactory embeddedDocumentFactory;

        @Nullable
        private com.amazon.apl.viewhost.Viewhost viewhost;

        private com.amazon.apl.android.providers.AbstractMediaPlayerProvider mediaPlayerProvider;

        private com.amazon.apl.android.providers.ITtsPlayerProvider ttsPlayerProvider;

        /**
         * Optional members such as this one need no setter call; if none is made, the built
         * instance holds null.
         */
        private com.amazon.apl.android.dependencies.IImageProcessor imageProcessor;

        private com.amazon.apl.android.providers.ILocalTimeOffsetProvider localTimeOffsetProvider;

        private com.amazon.apl.viewhost.TimeProvider timeProvider;

        private com.amazon.apl.android.dependencies.IOnAplFinishCallback onAplFinishCallback;

        private com.amazon.apl.android.dependencies.IOpenUrlCallback openUrlCallback;

        private com.amazon.apl.android.dependencies.ISendEventCallbackV2 sendEventCallbackV2;

        private com.amazon.apl.android.dependencies.IDataSourceFetchCallback dataSourceFetchCallback;

        private com.amazon.apl.android.dependencies.IDataSourceErrorCallback dataSourceErrorCallback;

        private com.amazon.apl.android.dependencies.IViewportSizeUpdateCallback viewportSizeUpdateCallback;

        private com.amazon.apl.android.dependencies.IExtensionEventCallback extensionEventCallback;

        private com.amazon.apl.android.dependencies.IExtensionImageFilterCallback extensionImageFilterCallback;

        private ExtensionMediator.IExtensionGrantRequestCallback extensionGrantRequestCallback;

        private com.amazon.apl.android.dependencies.IContentCompleteCallback contentCompleteCallback;

        private com.amazon.apl.android.extension.IExtensionRegistration extensionRegistration;

        private com.amazon.apl.android.dependencies.IPackageLoader packageLoader;

        private com.amazon.apl.android.dependencies.IContentDataRetriever contentDataRetriever;

        private com.amazon.apl.android.dependencies.IContentRetriever<Uri, String> avgRetriever;

        private com.amazon.apl.android.dependencies.IContentRetriever<Uri, byte[]> riveResourceRetriever;

        private RiveRendererType riveRendererType;

        private ExtensionMessageHandler extensionMessageHandler;

        @Nullable
        private com.amazon.apl.android.dependencies.IVisualContextListener visualContextListener;

        @Nullable
        private com.amazon.apl.android.dependencies.IVisualContextListenerV2 visualContextListenerV2;

        private com.amazon.apl.android.dependencies.IScreenLockListener screenLockListener;

        @Nullable
        private com.amazon.apl.android.dependencies.IDataSourceContextListener dataSourceContextListener;

        @Nullable
        private com.amazon.apl.android.dependencies.IDataSourceContextListenerV2 dataSourceContextListenerV2;

        private com.amazon.apl.android.dependencies.IImageUriSchemeValidator imageUriSchemeValidator;

        private IClockProvider aplClockProvider;

        private com.amazon.apl.android.dependencies.IUserPerceivedFatalCallback userPerceivedFatalCallback;

        /**
         * Boxed so null can mean the setter was never called; build lists sceneGraphEnabled as
         * missing in that case, even though false would be a valid choice.
         */
        private Boolean sceneGraphEnabled;

        /**
         * Stored by reference, not copied, so the built instance shares this map with whoever
         * passed it in.
         */
        private Map<String, Object> configurationMap;

        private Long minVisualContextUpdateIntervalMs;

        private Long minDataSourceContextUpdateIntervalMs;

        /**
         * Required setters throw NullPointerException for null at the call site instead of waiting
         * for build, so the failure surfaces in the caller's stack. A second call replaces the
         * earlier value.
         */
        @Override
        public APLOptions.Builder telemetryProvider(com.amazon.apl.android.providers.ITelemetryProvider telemetryProvider) {
            if (telemetryProvider == null) {
                throw new NullPointerException("Null telemetryProvider");
            }
            this.telemetryProvider = telemetryProvider;
            return this;
        }

        @Override
        public APLOptions.Builder metricsOptions(com.amazon.apl.android.metrics.MetricsOptions metricsOptions) {
            if (metricsOptions == null) {
                throw new NullPointerException("Null metricsOptions");
            }
            this.metricsOptions = metricsOptions;
            return this;
        }

        @Override
        public APLOptions.Builder imageProvider(com.amazon.apl.android.providers.IImageLoaderProvider imageProvider) {
            if (imageProvider == null) {
                throw new NullPointerException("Null imageProvider");
            }
            this.imageProvider = imageProvider;
            return this;
        }

        /**
         * Nullable setters accept null and store it, which also clears a value set earlier on the
         * same builder.
         */
        @Override
        public APLOptions.Builder embeddedDocumentFactory(@Nullable com.amazon.apl.viewhost.config.EmbeddedDocumentFactory embeddedDocumentFactory) {
            this.embeddedDocumentFactory = embeddedDocumentFactory;
            return this;
        }

        @Override
        public APLOptions.Builder viewhost(@Nullable com.amazon.apl.viewhost.Viewhost viewhost) {
            this.viewhost = viewhost;
            return this;
        }

        /**
         * Required even though its getter is deprecated; leaving this call out makes build fail.
         */
        @Override
        public APLOptions.Builder mediaPlayerProvider(com.amazon.apl.android.providers.AbstractMediaPlayerProvider mediaPlayerProvider) {
            if (mediaPlayerProvider == null) {
                throw new NullPointerException("Null mediaPlayerProvider");
            }
            this.mediaPlayerProvider = mediaPlayerProvider;
            return this;
        }

        @Override
        public APLOptions.Builder ttsPlayerProvider(com.amazon.apl.android.providers.ITtsPlayerProvider ttsPlayerProvider) {
            if (ttsPlayerProvider == null) {
                throw new NullPointerException("Null ttsPlayerProvider");
            }
            this.ttsPlayerProvider = ttsPlayerProvider;
            return this;
        }

        @Override
        public APLOptions.Builder imageProcessor(@Nullable com.amazon.apl.android.dependencies.IImageProcessor imageProcessor) {
            this.imageProcessor = imageProcessor;
            return this;
        }

        @Override
        public APLOptions.Builder localTimeOffsetProvider(@Nullable com.amazon.apl.android.providers.ILocalTimeOffsetProvider localTimeOffsetProvider) {
            this.localTimeOffsetProvider = localTimeOffsetProvider;
            return this;
        }

        @Override
        public APLOptions.Builder timeProvider(@Nullable com.amazon.apl.viewhost.TimeProvider timeProvider) {
            this.timeProvider = timeProvider;
            return this;
        }

        @Override
        public APLOptions.Builder onAplFinishCallback(com.amazon.apl.android.dependencies.IOnAplFinishCallback onAplFinishCallback) {
            if (onAplFinishCallback == null) {
                throw new NullPointerException("Null onAplFinishCallback");
            }
            this.onAplFinishCallback = onAplFinishCallback;
            return this;
        }

        @Override
        public APLOptions.Builder openUrlCallback(com.amazon.apl.android.dependencies.IOpenUrlCallback openUrlCallback) {
            if (openUrlCallback == null) {
                throw new NullPointerException("Null openUrlCallback");
            }
            this.openUrlCallback = openUrlCallback;
            return this;
        }

        @Override
        public APLOptions.Builder sendEventCallbackV2(com.amazon.apl.android.dependencies.ISendEventCallbackV2 sendEventCallbackV2) {
            if (sendEventCallbackV2 == null) {
                throw new NullPointerException("Null sendEventCallbackV2");
            }
            this.sendEventCallbackV2 = sendEventCallbackV2;
            return this;
        }

        @Override
        public APLOptions.Builder dataSourceFetchCallback(com.amazon.apl.android.dependencies.IDataSourceFetchCallback dataSourceFetchCallback) {
            if (dataSourceFetchCallback == null) {
                throw new NullPointerException("Null dataSourceFetchCallback");
            }
            this.dataSourceFetchCallback = dataSourceFetchCallback;
            return this;
        }

        @Override
        public APLOptions.Builder dataSourceErrorCallback(com.amazon.apl.android.dependencies.IDataSourceErrorCallback dataSourceErrorCallback) {
            if (dataSourceErrorCallback == null) {
                throw new NullPointerException("Null dataSourceErrorCallback");
            }
            this.dataSourceErrorCallback = dataSourceErrorCallback;
            return this;
        }

        @Override
        public APLOptions.Builder viewportSizeUpdateCallback(com.amazon.apl.android.dependencies.IViewportSizeUpdateCallback viewportSizeUpdateCallback) {
            if (viewportSizeUpdateCallback == null) {
                throw new NullPointerException("Null viewportSizeUpdateCallback");
            }
            this.viewportSizeUpdateCallback = viewportSizeUpdateCallback;
            return this;
        }

        @Override
        public APLOptions.Builder extensionEventCallback(com.amazon.apl.android.dependencies.IExtensionEventCallback extensionEventCallback) {
            if (extensionEventCallback == null) {
                throw new NullPointerException("Null extensionEventCallback");
            }
            this.extensionEventCallback = extensionEventCallback;
            return this;
        }

        @Override
        public APLOptions.Builder extensionImageFilterCallback(com.amazon.apl.android.dependencies.IExtensionImageFilterCallback extensionImageFilterCallback) {
            if (extensionImageFilterCallback == null) {
                throw new NullPointerException("Null extensionImageFilterCallback");
            }
            this.extensionImageFilterCallback = extensionImageFilterCallback;
            return this;
        }

        @Override
        public APLOptions.Builder extensionGrantRequestCallback(ExtensionMediator.IExtensionGrantRequestCallback extensionGrantRequestCallback) {
            if (extensionGrantRequestCallback == null) {
                throw new NullPointerException("Null extensionGrantRequestCallback");
            }
            this.extensionGrantRequestCallback = extensionGrantRequestCallback;
            return this;
        }

        @Override
        public APLOptions.Builder contentCompleteCallback(com.amazon.apl.android.dependencies.IContentCompleteCallback contentCompleteCallback) {
            if (contentCompleteCallback == null) {
                throw new NullPointerException("Null contentCompleteCallback");
            }
            this.contentCompleteCallback = contentCompleteCallback;
            return this;
        }

        @Override
        public APLOptions.Builder extensionRegistration(com.amazon.apl.android.extension.IExtensionRegistration extensionRegistration) {
            if (extensionRegistration == null) {
                throw new NullPointerException("Null extensionRegistration");
            }
            this.extensionRegistration = extensionRegistration;
            return this;
        }

        @Override
        public APLOptions.Builder packageLoader(com.amazon.apl.android.dependencies.IPackageLoader packageLoader) {
            if (packageLoader == null) {
                throw new NullPointerException("Null packageLoader");
            }
            this.packageLoader = packageLoader;
            return this;
        }

        @Override
        public APLOptions.Builder contentDataRetriever(com.amazon.apl.android.dependencies.IContentDataRetriever contentDataRetriever) {
            if (contentDataRetriever == null) {
                throw new NullPointerException("Null contentDataRetriever");
            }
            this.contentDataRetriever = contentDataRetriever;
            return this;
        }

        /**
         * Only an IContentRetriever from Uri to String is accepted here; the byte[] form belongs
         * to riveResourceRetriever.
         */
        @Override
        public APLOptions.Builder avgRetriever(com.amazon.apl.android.dependencies.IContentRetriever<Uri, String> avgRetriever) {
            if (avgRetriever == null) {
                throw new NullPointerException("Null avgRetriever");
            }
            this.avgRetriever = avgRetriever;
            return this;
        }

        @Override
        public APLOptions.Builder riveResourceRetriever(com.amazon.apl.android.dependencies.IContentRetriever<Uri, byte[]> riveResourceRetriever) {
            if (riveResourceRetriever == null) {
                throw new NullPointerException("Null riveResourceRetriever");
            }
            this.riveResourceRetriever = riveResourceRetriever;
            return this;
        }

        @Override
        public APLOptions.Builder riveRendererType(RiveRendererType riveRendererType) {
            if (riveRendererType == null) {
                throw new NullPointerException("Null riveRendererType");
            }
            this.riveRendererType = riveRendererType;
            return this;
        }

        @Override
        public APLOptions.Builder extensionMessageHandler(ExtensionMessageHandler extensionMessageHandler) {
            if (extensionMessageHandler == null) {
                throw new NullPointerException("Null extensionMessageHandler");
            }
            this.extensionMessageHandler = extensionMessageHandler;
            return this;
        }

        /**
         * Setting the first-version listener leaves any V2 listener untouched; both may be held at
         * once.
         */
        @Override
        public APLOptions.Builder visualContextListener(@Nullable com.amazon.apl.android.dependencies.IVisualContextListener visualContextListener) {
            this.visualContextListener = visualContextListener;
            return this;
        }

        @Override
        public APLOptions.Builder visualContextListenerV2(@Nullable com.amazon.apl.android.dependencies.IVisualContextListenerV2 visualContextListenerV2) {
            this.visualContextListenerV2 = visualContextListenerV2;
            return this;
        }

        @Override
        public APLOptions.Builder screenLockListener(com.amazon.apl.android.dependencies.IScreenLockListener screenLockListener) {
            if (screenLockListener == null) {
                throw new NullPointerException("Null screenLockListener");
            }
            this.screenLockListener = screenLockListener;
            return this;
        }

        @Override
        public APLOptions.Builder dataSourceContextListener(@Nullable com.amazon.apl.android.dependencies.IDataSourceContextListener dataSourceContextListener) {
            this.dataSourceContextListener = dataSourceContextListener;
            return this;
        }

        /**
         * Accepts null, clearing only the V2 data source listener and leaving the first-version
         * one as it was.
         */
        @Override
        public APLOptions.Builder dataSourceContextListenerV2(@Nullable com.amazon.apl.android.dependencies.IDataSourceContextListenerV2 dataSourceContextListenerV2) {
            this.dataSourceContextListenerV2 = dataSourceContextListenerV2;
            return this;
        }

        @Override
        public APLOptions.Builder imageUriSchemeValidator(com.amazon.apl.android.dependencies.IImageUriSchemeValidator imageUriSchemeValidator) {
            if (imageUriSchemeValidator == null) {
                throw new NullPointerException("Null imageUriSchemeValidator");
            }
            this.imageUriSchemeValidator = imageUriSchemeValidator;
            return this;
        }

        @Override
        public APLOptions.Builder aplClockProvider(IClockProvider aplClockProvider) {
            if (aplClockProvider == null) {
                throw new NullPointerException("Null aplClockProvider");
            }
            this.aplClockProvider = aplClockProvider;
            return this;
        }

        @Override
        public APLOptions.Builder userPerceivedFatalCallback(com.amazon.apl.android.dependencies.IUserPerceivedFatalCallback userPerceivedFatalCallback) {
            if (userPerceivedFatalCallback == null) {
                throw new NullPointerException("Null userPerceivedFatalCallback");
            }
            this.userPerceivedFatalCallback = userPerceivedFatalCallback;
            return this;
        }

        /**
         * Autoboxes the primitive into the Boolean field, so after any call it is non-null and
         * build no longer reports it missing.
         */
        @Override
        public APLOptions.Builder sceneGraphEnabled(boolean sceneGraphEnabled) {
            this.sceneGraphEnabled = sceneGraphEnabled;
            return this;
        }

        /**
         * Null is rejected here; an empty map is accepted, since only null counts as missing.
         */
        @Override
        public APLOptions.Builder configurationMap(Map<String, Object> configurationMap) {
            if (configurationMap == null) {
                throw new NullPointerException("Null configurationMap");
            }
            this.configurationMap = configurationMap;
            return this;
        }

        /**
         * Accepts any non-null Long; no lower bound is enforced here or in build.
         */
        @Override
        public APLOptions.Builder minVisualContextUpdateIntervalMs(Long minVisualContextUpdateIntervalMs) {
            if (minVisualContextUpdateIntervalMs == null) {
                throw new NullPointerException("Null minVisualContextUpdateIntervalMs");
            }
            this.minVisualContextUpdateIntervalMs = minVisualContextUpdateIntervalMs;
            return this;
        }

        @Override
        public APLOptions.Builder minDataSourceContextUpdateIntervalMs(Long minDataSourceContextUpdateIntervalMs) {
            if (minDataSourceContextUpdateIntervalMs == null) {
                throw new NullPointerException("Null minDataSourceContextUpdateIntervalMs");
            }
            this.minDataSourceContextUpdateIntervalMs = minDataSourceContextUpdateIntervalMs;
            return this;
        }

        /**
         * Collects the name of every unset required field and then fails once with all of them,
         * instead of stopping at the first. Otherwise it passes every field in constructor
         * parameter order.
         */
        @Override
        public APLOptions build() {
            // Each missing name is appended with a leading space; if telemetryProvider and
            // aplClockProvider were both unset, the message reads "Missing required properties:
            // telemetryProvider aplClockProvider".
            String missing = "";
            // Checks follow field declaration order, so names appear in the message in that order,
            // not in the order setters were called.
            if (this.telemetryProvider == null) {
                missing += " telemetryProvider";
            }
            if (this.metricsOptions == null) {
                missing += " metricsOptions";
            }
            if (this.imageProvider == null) {
                missing += " imageProvider";
            }
            // Nullable members such as embeddedDocumentFactory and viewhost are skipped in this
            // list, so they never cause a failure.
            if (this.mediaPlayerProvider == null) {
                missing += " mediaPlayerProvider";
            }
            if (this.ttsPlayerProvider == null) {
                missing += " ttsPlayerProvider";
            }
            if (this.onAplFinishCallback == null) {
                missing += " onAplFinishCallback";
            }
            if (this.openUrlCallback == null) {
                missing += " openUrlCallback";
            }
            if (this.sendEventCallbackV2 == null) {
                missing += " sendEventCallbackV2";
            }
            if (this.dataSourceFetchCallback == null) {
                missing += " dataSourceFetchCallback";
            }
            if (this.dataSourceErrorCallback == null) {
                missing += " dataSourceErrorCallback";
            }
            if (this.viewportSizeUpdateCallback == null) {
                missing += " viewportSizeUpdateCallback";
            }
            if (this.extensionEventCallback == null) {
                missing += " extensionEventCallback";
            }
            if (this.extensionImageFilterCallback == null) {
                missing += " extensionImageFilterCallback";
            }
            if (this.extensionGrantRequestCallback == null) {
                missing += " extensionGrantRequestCallback";
            }
            if (this.contentCompleteCallback == null) {
                missing += " contentCompleteCallback";
            }
            if (this.extensionRegistration == null) {
                missing += " extensionRegistration";
            }
            if (this.packageLoader == null) {
                missing += " packageLoader";
            }
            if (this.contentDataRetriever == null) {
                missing += " contentDataRetriever";
            }
            if (this.avgRetriever == null) {
                missing += " avgRetriever";
            }
            if (this.riveResourceRetriever == null) {
                missing += " riveResourceRetriever";
            }
            if (this.riveRendererType == null) {
                missing += " riveRendererType";
            }
            if (this.extensionMessageHandler == null) {
                missing += " extensionMessageHandler";
            }
            if (this.screenLockListener == null) {
                missing += " screenLockListener";
            }
            if (this.imageUriSchemeValidator == null) {
                missing += " imageUriSchemeValidator";
            }
            if (this.aplClockProvider == null) {
                missing += " aplClockProvider";
            }
            if (this.userPerceivedFatalCallback == null) {
                missing += " userPerceivedFatalCallback";
            }
            // Only the Boolean wrapper can be null here, and this check forces callers to choose a
            // value for sceneGraphEnabled.
            if (this.sceneGraphEnabled == null) {
                missing += " sceneGraphEnabled";
            }
            if (this.configurationMap == null) {
                missing += " configurationMap";
            }
            if (this.minVisualContextUpdateIntervalMs == null) {
                missing += " minVisualContextUpdateIntervalMs";
            }
            if (this.minDataSourceContextUpdateIntervalMs == null) {
                missing += " minDataSourceContextUpdateIntervalMs";
            }
            // missing stays empty only when all thirty required members are set.
            if (!missing.isEmpty()) {
                // An IllegalStateException here, unlike the setters' NullPointerException, means
                // the builder is incomplete rather than that a null argument was given.
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The two Long intervals share a type, so their relative order must match the
            // constructor's parameters, and the compiler would not catch a swap. sceneGraphEnabled
            // is unboxed here, which cannot throw because the check above rejected null. The
            // builder keeps its values, so a second build yields an equal instance sharing the
            // same references.
            return new AutoValue_APLOptions(
                    this.telemetryProvider,
                    this.metricsOptions,
                    this.imageProvider,
                    this.embeddedDocumentFactory,
                    this.viewhost,
                    this.mediaPlayerProvider,
                    this.ttsPlayerProvider,
                    this.imageProcessor,
                    this.localTimeOffsetProvider,
                    this.timeProvider,
                    this.onAplFinishCallback,
                    this.openUrlCallback,
                    this.sendEventCallbackV2,
                    this.dataSourceFetchCallback,
                    this.dataSourceErrorCallback,
                    this.viewportSizeUpdateCallback,
                    this.extensionEventCallback,
                    this.extensionImageFilterCallback,
                    this.extensionGrantRequestCallback,
                    this.contentCompleteCallback,
                    this.extensionRegistration,
                    this.packageLoader,
                    this.contentDataRetriever,
                    this.avgRetriever,
                    this.riveResourceRetriever,
                    this.riveRendererType,
                    this.extensionMessageHandler,
                    this.visualContextListener,
                    this.visualContextListenerV2,
                    this.screenLockListener,
                    this.dataSourceContextListener,
                    this.dataSourceContextListenerV2,
                    this.imageUriSchemeValidator,
                    this.aplClockProvider,
                    this.userPerceivedFatalCallback,
                    this.sceneGraphEnabled,
                    this.configurationMap,
                    this.minVisualContextUpdateIntervalMs,
                    this.minDataSourceContextUpdateIntervalMs);
        }
    }

}
