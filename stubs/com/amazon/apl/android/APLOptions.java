// Stand-in for the view library's APLOptions: the callbacks and providers a document is rendered
// with. $AutoValue_APLOptions (present) implements it; builder() gives the library's defaults, the
// callback defaults going through AplCallbackAdapter, ExtensionGrantCallback and
// ImageFilterCallbackAdapter.
package com.amazon.apl.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.amazon.apl.android.dependencies.ExtensionFilterParameters;
import com.amazon.apl.android.dependencies.IContentCompleteCallback;
import com.amazon.apl.android.dependencies.IContentDataRetriever;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IDataSourceContextListener;
import com.amazon.apl.android.dependencies.IDataSourceContextListenerV2;
import com.amazon.apl.android.dependencies.IDataSourceErrorCallback;
import com.amazon.apl.android.dependencies.IDataSourceFetchCallback;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.dependencies.IExtensionImageFilterCallback;
import com.amazon.apl.android.dependencies.IImageProcessor;
import com.amazon.apl.android.dependencies.IImageUriSchemeValidator;
import com.amazon.apl.android.dependencies.IMediaPlayer;
import com.amazon.apl.android.dependencies.IOnAplFinishCallback;
import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.dependencies.IScreenLockListener;
import com.amazon.apl.android.dependencies.ISendEventCallback;
import com.amazon.apl.android.dependencies.ISendEventCallbackV2;
import com.amazon.apl.android.dependencies.IUserPerceivedFatalCallback;
import com.amazon.apl.android.dependencies.IViewportSizeUpdateCallback;
import com.amazon.apl.android.dependencies.IVisualContextListener;
import com.amazon.apl.android.dependencies.IVisualContextListenerV2;
import com.amazon.apl.android.extension.IExtensionRegistration;
import com.amazon.apl.android.metrics.MetricsOptions;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.apl.android.providers.IImageLoaderProvider;
import com.amazon.apl.android.providers.ILocalTimeOffsetProvider;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.android.providers.ITtsPlayerProvider;
import com.amazon.apl.viewhost.TimeProvider;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.apl.viewhost.config.EmbeddedDocumentFactory;
import com.amazon.apl.viewhost.message.ExtensionMessageHandler;

import java.util.Collections;
import java.util.Map;

public abstract class APLOptions {

    private static final String TAG = "APLOptions";

    public enum RiveRendererType {
        RIVE,
        SKIA
    }

    public abstract ITelemetryProvider getTelemetryProvider();
    public abstract MetricsOptions getMetricsOptions();
    public abstract IImageLoaderProvider getImageProvider();
    public abstract EmbeddedDocumentFactory getEmbeddedDocumentFactory();
    public abstract Viewhost getViewhost();
    public abstract AbstractMediaPlayerProvider getMediaPlayerProvider();
    public abstract ITtsPlayerProvider getTtsPlayerProvider();
    public abstract IImageProcessor getImageProcessor();
    public abstract ILocalTimeOffsetProvider getLocalTimeOffsetProvider();
    public abstract TimeProvider getTimeProvider();
    public abstract IOnAplFinishCallback getOnAplFinishCallback();
    public abstract IOpenUrlCallback getOpenUrlCallback();
    public abstract ISendEventCallbackV2 getSendEventCallbackV2();
    public abstract IDataSourceFetchCallback getDataSourceFetchCallback();
    public abstract IDataSourceErrorCallback getDataSourceErrorCallback();
    public abstract IViewportSizeUpdateCallback getViewportSizeUpdateCallback();
    public abstract IExtensionEventCallback getExtensionEventCallback();
    public abstract IExtensionImageFilterCallback getExtensionImageFilterCallback();
    public abstract ExtensionMediator.IExtensionGrantRequestCallback getExtensionGrantRequestCallback();
    public abstract IContentCompleteCallback getContentCompleteCallback();
    public abstract IExtensionRegistration getExtensionRegistration();
    public abstract IPackageLoader getPackageLoader();
    public abstract IContentDataRetriever getContentDataRetriever();
    public abstract IContentRetriever<Uri, String> getAvgRetriever();
    public abstract IContentRetriever<Uri, byte[]> getRiveResourceRetriever();
    public abstract RiveRendererType getRiveRendererType();
    public abstract ExtensionMessageHandler getExtensionMessageHandler();
    public abstract IVisualContextListener getVisualContextListener();
    public abstract IVisualContextListenerV2 getVisualContextListenerV2();
    public abstract IScreenLockListener getScreenLockListener();
    public abstract IDataSourceContextListener getDataSourceContextListener();
    public abstract IDataSourceContextListenerV2 getDataSourceContextListenerV2();
    public abstract IImageUriSchemeValidator getImageUriSchemeValidator();
    public abstract IClockProvider getAplClockProvider();
    public abstract IUserPerceivedFatalCallback getUserPerceivedFatalCallback();
    public abstract boolean isSceneGraphEnabled();
    public abstract Map<String, Object> getConfigurationMap();
    public abstract Long getMinVisualContextUpdateIntervalMs();
    public abstract Long getMinDataSourceContextUpdateIntervalMs();

    /**
     * A builder with every callback defaulted. The providers the app must supply (telemetry,
     * images, open URL, package loading and retrievers, extension registration and message
     * handling, fatal errors) have no default, so build() names them when they are missing.
     */
    public static Builder builder() {
        return new AutoValue_APLOptions.Builder()
                .metricsOptions(new MetricsOptions())
                .mediaPlayerProvider(new AbstractMediaPlayerProvider<View>() {
                    @Override
                    public View createView(Context context) {
                        return new View(context);
                    }

                    @Override
                    public IMediaPlayer createPlayer(Context context, View view) {
                        throw new UnsupportedOperationException("No media player provider was set");
                    }
                })
                .ttsPlayerProvider(() -> {
                    throw new UnsupportedOperationException("No TTS player provider was set");
                })
                .dataSourceErrorCallback(new AplCallbackAdapter(0))
                .extensionEventCallback(new AplCallbackAdapter(1))
                .contentCompleteCallback(new AplCallbackAdapter(2))
                .screenLockListener(new AplCallbackAdapter(3))
                .sendEventCallbackV2(new AplCallbackAdapter(4))
                .aplClockProvider(new AplCallbackAdapter(5))
                .viewportSizeUpdateCallback(new AplCallbackAdapter(6))
                .dataSourceFetchCallback(new AplCallbackAdapter(7))
                .onAplFinishCallback(new AplCallbackAdapter(8))
                .imageProcessor(new AplCallbackAdapter(9))
                .imageUriSchemeValidator(new AplCallbackAdapter(10))
                .extensionImageFilterCallback(new ImageFilterCallbackAdapter(0))
                .extensionGrantRequestCallback(new ExtensionGrantCallback())
                .riveRendererType(RiveRendererType.RIVE)
                .sceneGraphEnabled(false)
                .configurationMap(Collections.emptyMap())
                .minVisualContextUpdateIntervalMs(500L)
                .minDataSourceContextUpdateIntervalMs(500L);
    }

    // The defaults' behaviour: nothing to report to, so each logs or does nothing.

    static void handleDataSourceError(Object errors) {
        Log.w(TAG, "Data source error: " + errors);
    }

    static void handleExtensionEvent(String name, String uri, Map source, Map custom,
            IExtensionEventCallback.IExtensionEventCallbackResult resultCallback) {
        resultCallback.onResult(false);
    }

    static void handleContentComplete() {
    }

    static void handleScreenLockChange(boolean locked) {
    }

    static void handleSendEvent(Object[] arguments, Map components, Map sources, Map flags) {
        Log.i(TAG, "SendEvent without a callback");
    }

    static IClock createClock(IClock.IClockCallback callback) {
        return new FrameClock(callback);
    }

    static void handleViewportSizeUpdate(int width, int height) {
    }

    static void handleDataSourceFetchRequest(String type, Map request) {
    }

    static void handleAplFinish() {
    }

    /** Every extension is granted unless the app decides otherwise. */
    static boolean isExtensionGranted(String uri) {
        return true;
    }

    /** No filter is applied: the source comes back unchanged. */
    static Bitmap processExtensionImage(Bitmap source, Bitmap output, ExtensionFilterParameters parameters) {
        return source;
    }

    public abstract static class Builder {
        public abstract Builder telemetryProvider(ITelemetryProvider telemetryProvider);
        public abstract Builder metricsOptions(MetricsOptions metricsOptions);
        public abstract Builder imageProvider(IImageLoaderProvider imageProvider);
        public abstract Builder embeddedDocumentFactory(EmbeddedDocumentFactory embeddedDocumentFactory);
        public abstract Builder viewhost(Viewhost viewhost);
        public abstract Builder mediaPlayerProvider(AbstractMediaPlayerProvider mediaPlayerProvider);
        public abstract Builder ttsPlayerProvider(ITtsPlayerProvider ttsPlayerProvider);
        public abstract Builder imageProcessor(IImageProcessor imageProcessor);
        public abstract Builder localTimeOffsetProvider(ILocalTimeOffsetProvider localTimeOffsetProvider);
        public abstract Builder timeProvider(TimeProvider timeProvider);
        public abstract Builder onAplFinishCallback(IOnAplFinishCallback onAplFinishCallback);
        public abstract Builder openUrlCallback(IOpenUrlCallback openUrlCallback);
        public abstract Builder sendEventCallbackV2(ISendEventCallbackV2 sendEventCallbackV2);
        public abstract Builder dataSourceFetchCallback(IDataSourceFetchCallback dataSourceFetchCallback);
        public abstract Builder dataSourceErrorCallback(IDataSourceErrorCallback dataSourceErrorCallback);
        public abstract Builder viewportSizeUpdateCallback(IViewportSizeUpdateCallback viewportSizeUpdateCallback);
        public abstract Builder extensionEventCallback(IExtensionEventCallback extensionEventCallback);
        public abstract Builder extensionImageFilterCallback(IExtensionImageFilterCallback extensionImageFilterCallback);
        public abstract Builder extensionGrantRequestCallback(
                ExtensionMediator.IExtensionGrantRequestCallback extensionGrantRequestCallback);
        public abstract Builder contentCompleteCallback(IContentCompleteCallback contentCompleteCallback);
        public abstract Builder extensionRegistration(IExtensionRegistration extensionRegistration);
        public abstract Builder packageLoader(IPackageLoader packageLoader);
        public abstract Builder contentDataRetriever(IContentDataRetriever contentDataRetriever);
        public abstract Builder avgRetriever(IContentRetriever<Uri, String> avgRetriever);
        public abstract Builder riveResourceRetriever(IContentRetriever<Uri, byte[]> riveResourceRetriever);
        public abstract Builder riveRendererType(RiveRendererType riveRendererType);
        public abstract Builder extensionMessageHandler(ExtensionMessageHandler extensionMessageHandler);
        public abstract Builder visualContextListener(IVisualContextListener visualContextListener);
        public abstract Builder visualContextListenerV2(IVisualContextListenerV2 visualContextListenerV2);
        public abstract Builder screenLockListener(IScreenLockListener screenLockListener);
        public abstract Builder dataSourceContextListener(IDataSourceContextListener dataSourceContextListener);
        public abstract Builder dataSourceContextListenerV2(IDataSourceContextListenerV2 dataSourceContextListenerV2);
        public abstract Builder imageUriSchemeValidator(IImageUriSchemeValidator imageUriSchemeValidator);
        public abstract Builder aplClockProvider(IClockProvider aplClockProvider);
        public abstract Builder userPerceivedFatalCallback(IUserPerceivedFatalCallback userPerceivedFatalCallback);
        public abstract Builder sceneGraphEnabled(boolean sceneGraphEnabled);
        public abstract Builder configurationMap(Map<String, Object> configurationMap);
        public abstract Builder minVisualContextUpdateIntervalMs(Long minVisualContextUpdateIntervalMs);
        public abstract Builder minDataSourceContextUpdateIntervalMs(Long minDataSourceContextUpdateIntervalMs);
        public abstract APLOptions build();

        /** Hands a SendEvent to a callback that takes no flags. */
        static void forwardSendEvent(ISendEventCallback callback, Object[] arguments, Map components, Map sources,
                Map flags) {
            callback.onSendEvent(arguments, components, sources);
        }
    }

    /** Ticks once a frame, from start until stop. */
    private static final class FrameClock implements IClock, android.view.Choreographer.FrameCallback {
        private final IClock.IClockCallback mCallback;
        private boolean mRunning;

        FrameClock(IClock.IClockCallback callback) {
            mCallback = callback;
        }

        @Override
        public void start() {
            if (!mRunning) {
                mRunning = true;
                android.view.Choreographer.getInstance().postFrameCallback(this);
            }
        }

        @Override
        public void stop() {
            mRunning = false;
            android.view.Choreographer.getInstance().removeFrameCallback(this);
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            if (mRunning) {
                mCallback.onTick(frameTimeNanos);
                android.view.Choreographer.getInstance().postFrameCallback(this);
            }
        }
    }
}
