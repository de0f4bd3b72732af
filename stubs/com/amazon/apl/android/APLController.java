// Stand-in for the view library's APLController (the legacy render path; a renderer, not rebuilt).
// initializeAPL keeps the runtime config; builder()...render() loads the document's content
// (packages and data), has the app register its extensions, builds the document (RootContext)
// and shows it in the APLLayout, then tells the lifecycle listeners (the layout's, the telemetry
// provider and the speech provider) that it rendered and, once laid out, that it is displayed.
// What the document asks for reaches the callbacks of APLOptions; the user-perceived fatal callback
// hears the document displayed, or its failure.
package com.amazon.apl.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.apl.android.dependencies.IVisualContextListener;
import com.amazon.apl.android.dependencies.IDataSourceContextListener;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.android.providers.ITtsPlayerProvider;
import com.amazon.apl.enums.DisplayState;
import com.amazon.apl.viewhost.config.EmbeddedDocumentFactory;
import com.amazon.apl.enums.InteractionType;
import com.amazon.apl.enums.RootProperty;
import com.amazon.apl.devtools.models.network.IDTNetworkRequestHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import functional.ResultConsumer;

public class APLController implements IAPLController, RootContext.Host {
    private static final String TAG = "APLController";
    private static final CountDownLatch sInitialized = new CountDownLatch(1);
    private static volatile RuntimeConfig sRuntimeConfig;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final APLOptions mOptions;
    private final RootConfig mRootConfig;
    private final APLLayout mLayout;
    private final InflationErrorCallback mErrorCallback;
    private RootContext mRootContext;
    /** The document's content: its settings are read as soon as it is parsed. */
    private Content mContent;
    private boolean mFinished;

    private APLController(APLOptions options, RootConfig rootConfig, APLLayout layout,
            InflationErrorCallback errorCallback) {
        mOptions = options;
        mRootConfig = rootConfig;
        mLayout = layout;
        mErrorCallback = errorCallback;
    }

    /** Keeps the process-wide renderer settings; documents wait for this. */
    public static void initializeAPL(Context context, RuntimeConfig runtimeConfig) {
        sRuntimeConfig = runtimeConfig;
        sInitialized.countDown();
    }

    /** Blocks until initializeAPL has run; IllegalStateException after 30 seconds without it. */
    public static void waitForInitializeAPLToComplete(ITelemetryProvider telemetryProvider) {
        try {
            if (!sInitialized.await(30, TimeUnit.SECONDS)) {
                throw new IllegalStateException("The renderer was not initialized");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Shows a saved document again, in the layout of the given presenter. */
    public static APLController restoreDocument(DocumentState state, IAPLViewPresenter presenter) throws APLException {
        if (state == null || state.mRootContext.isFinished() || !(presenter instanceof APLLayout.APLViewPresenterImpl)) {
            throw new APLException("The document cannot be restored");
        }
        APLLayout layout = ((APLLayout.APLViewPresenterImpl) presenter).layout();
        APLController controller = new APLController(state.mOptions, state.mRootConfig, layout, null);
        controller.mRootContext = state.mRootContext;
        layout.showDocument(state.mRootContext, state.mOptions.getRiveRendererType());
        return controller;
    }

    private void render(String document) {
        Content content;
        try {
            content = new DefaultContentCreator().create(document, mOptions, new Content.CallbackV2() {
                @Override
                public void onComplete(Content loaded) {
                    mHandler.post(() -> onContentComplete(loaded));
                }

                @Override
                public void onError(Exception e) {
                    mHandler.post(() -> fail(e));
                }
            }, mRootConfig, null);
        } catch (Content.ContentException e) {
            fail(e);
            return;
        }
        mContent = content;
        Log.i(TAG, "Content created, " + content.getRequestedPackages().size() + " packages requested");
    }

    private void fail(Exception e) {
        Log.e(TAG, "Document failed", e);
        mFinished = true;
        if (mErrorCallback != null) {
            mErrorCallback.onError(e);
        }
        if (mOptions.getUserPerceivedFatalCallback() != null) {
            mOptions.getUserPerceivedFatalCallback().onFatalError(e.getMessage());
        }
    }

    private void onContentComplete(Content content) {
        if (mFinished) {
            return;
        }
        if (mOptions.getContentCompleteCallback() != null) {
            mOptions.getContentCompleteCallback().onComplete();
        }
        if (mOptions.getExtensionRegistration() != null) {
            mOptions.getExtensionRegistration().registerExtensions(content, mRootConfig,
                    () -> mHandler.post(() -> inflate(content)));
        } else {
            inflate(content);
        }
    }

    private void inflate(Content content) {
        if (mFinished) {
            return;
        }
        try {
            mRootContext = new RootContext(content, mRootConfig,
                    new RenderingContext(mOptions.getTelemetryProvider(), mOptions.getRiveResourceRetriever()),
                    mRootConfig.getExtensionProvider(), mOptions.getExtensionGrantRequestCallback(), this);
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        mLayout.showDocument(mRootContext, mOptions.getRiveRendererType());
        for (IDocumentLifecycleListener listener : listeners()) {
            listener.onDocumentRender(mRootContext);
        }
        mHandler.post(() -> {
            if (mFinished) {
                return;
            }
            long displayed = SystemClock.elapsedRealtime();
            for (IDocumentLifecycleListener listener : listeners()) {
                listener.onDocumentDisplayed(displayed);
            }
            onVisualContextChanged();
            onDataSourceContextChanged();
            mRootContext.onDisplayed();
            if (mOptions.getUserPerceivedFatalCallback() != null) {
                mOptions.getUserPerceivedFatalCallback().onSuccess();
            }
        });
    }

    private List<IDocumentLifecycleListener> listeners() {
        List<IDocumentLifecycleListener> listeners = new ArrayList<>(mLayout.getLifecycleListeners());
        for (IDocumentLifecycleListener listener : new IDocumentLifecycleListener[] {mOptions.getTelemetryProvider(),
                getTtsPlayerProvider()}) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        return listeners;
    }

    // ---------------------------------------------------------------- IAPLController

    @Override
    public void executeCommands(String commands, ExecuteCommandsCallback callback) {
        Action action = new Action();
        Object json;
        try {
            json = new JSONTokener(commands).nextValue();
        } catch (JSONException | NullPointerException e) {
            json = null;
        }
        if (mRootContext == null || mFinished || json == null) {
            action.terminate();
        } else {
            mRootContext.executeCommands(json, terminated -> {
                if (terminated) {
                    action.terminate();
                } else {
                    action.resolve();
                }
            });
        }
        if (callback != null) {
            callback.onExecuteCommands(action);
        }
    }

    @Override
    public boolean updateDataSource(String type, String payload, UpdateDataSourceCallback callback) {
        boolean updated = mRootContext != null && !mFinished && mRootContext.updateDataSource(type, payload);
        if (callback != null) {
            callback.onDataSourceUpdate(updated);
        }
        return updated;
    }

    @Override
    public void invokeExtensionEventHandler(String uri, String name, Map<String, Object> data, boolean fastMode,
            ExtensionEventHandlerCallback callback) {
        if (mRootContext == null || mFinished) {
            return;
        }
        JSONObject payload = data == null ? new JSONObject() : new JSONObject(data);
        mRootContext.invokeExtensionEventHandler(mRootContext.getExtensionName(uri), name, payload,
                callback == null ? null : terminated -> {
                    if (terminated) {
                        callback.onTerminated();
                    } else {
                        callback.onComplete();
                    }
                });
    }

    @Override
    public void cancelExecution() {
        if (mRootContext != null) {
            mRootContext.cancelExecution();
        }
    }

    @Override
    public void pauseDocument() {
        if (mRootContext != null && !mFinished) {
            mRootContext.pauseDocument();
            for (IDocumentLifecycleListener listener : listeners()) {
                listener.onDocumentPaused();
            }
        }
    }

    @Override
    public void resumeDocument() {
        if (mRootContext != null && !mFinished) {
            mRootContext.resumeDocument();
            for (IDocumentLifecycleListener listener : listeners()) {
                listener.onDocumentResumed();
            }
        }
    }

    /** Ends the document: its commands stop, its extensions unregister, the listeners hear it. */
    @Override
    public void finishDocument() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        if (mRootContext != null) {
            mRootContext.finishDocument();
            for (IDocumentLifecycleListener listener : listeners()) {
                listener.onDocumentFinish();
            }
        }
        RuntimeConfig runtimeConfig = sRuntimeConfig;
        if (runtimeConfig == null || runtimeConfig.isClearViewsOnFinish()) {
            mLayout.clearDocument();
        }
    }

    @Override
    public DocumentState getDocumentState() {
        return mRootContext == null ? null : new DocumentState(mRootContext, mOptions, mRootConfig);
    }

    @Override
    public Object optSetting(String key, Object defaultValue) {
        return mRootContext != null ? mRootContext.optSetting(key, defaultValue)
                : mContent != null ? RootContext.optSetting(mContent, key, defaultValue) : defaultValue;
    }

    /** The stand-in keeps no idle timers for interactions to reset. */
    @Override
    public void reportInteraction(InteractionType type) {
    }

    @Override
    public void updateDisplayState(DisplayState state) {
        if (state == DisplayState.kDisplayStateForeground) {
            resumeDocument();
        } else {
            pauseDocument();
            if (state == DisplayState.kDisplayStateHidden && mRootContext != null && !mFinished) {
                mRootContext.hideDocument();
            }
        }
    }

    // ---------------------------------------------------------------- RootContext.Host

    @Override
    public void onSendEvent(Object[] arguments, Map<String, Object> components, Map<String, Object> source,
            Map<String, Object> flags) {
        mOptions.getSendEventCallbackV2().onSendEvent(arguments, components, source, flags);
    }

    @Override
    public void onOpenUrl(String url, IOpenUrlCallback.IOpenUrlCallbackResult result) {
        if (!Boolean.TRUE.equals(mRootConfig.getProperty(RootProperty.kAllowOpenUrl))
                || mOptions.getOpenUrlCallback() == null) {
            result.onResult(false);
            return;
        }
        mOptions.getOpenUrlCallback().onOpenUrl(url, result);
    }

    @Override
    public void onFinish() {
        mOptions.getOnAplFinishCallback().onAplFinish();
    }

    @Override
    public void onVisualContextChanged() {
        IVisualContextListener listener = mOptions.getVisualContextListener();
        if (listener != null && mRootContext != null) {
            listener.onVisualContextUpdate(mRootContext.getVisualContext());
        }
    }

    @Override
    public void onDataSourceContextChanged() {
        IDataSourceContextListener listener = mOptions.getDataSourceContextListener();
        if (listener != null && mRootContext != null) {
            listener.onDataSourceContextUpdate(mRootContext.getDataSourceContext());
        }
    }

    @Override
    public ITtsPlayerProvider getTtsPlayerProvider() {
        return mRootConfig.getAudioPlayerFactory() != null ? mRootConfig.getAudioPlayerFactory().getTtsPlayerProvider()
                : mOptions.getTtsPlayerProvider();
    }

    @Override
    public AbstractMediaPlayerProvider getMediaPlayerProvider() {
        return mRootConfig.getMediaPlayerFactory() != null
                ? mRootConfig.getMediaPlayerFactory().getMediaPlayerProvider()
                : mOptions.getMediaPlayerProvider();
    }

    @Override
    public EmbeddedDocumentFactory getEmbeddedDocumentFactory() {
        return mOptions.getEmbeddedDocumentFactory();
    }

    /** Makes the Content of a document (DefaultContentCreator by default). */
    public interface IContentCreator {
        Content create(String document, APLOptions options, Content.CallbackV2 callback, RootConfig rootConfig,
                IDTNetworkRequestHandler networkRequestHandler);
    }

    /** A document could not be restored or rendered. */
    public static class APLException extends Exception {
        public APLException(String message) {
            super(message);
        }
    }

    public static final class Builder {
        private APLOptions mOptions;
        private RootConfig mRootConfig;
        private String mDocument;
        private APLLayout mLayout;
        private InflationErrorCallback mErrorCallback;

        public Builder aplOptions(APLOptions options) {
            mOptions = options;
            return this;
        }

        public Builder rootConfig(RootConfig rootConfig) {
            mRootConfig = rootConfig;
            return this;
        }

        public Builder aplDocument(String document) {
            mDocument = document;
            return this;
        }

        public Builder aplLayout(APLLayout layout) {
            mLayout = layout;
            return this;
        }

        /** Documents of one session share it; the stand-in keeps no state for it. */
        public Builder documentSession(DocumentSession session) {
            return this;
        }

        /** The stand-in always builds the document on the main thread. */
        public Builder disableAsyncInflate(boolean disable) {
            return this;
        }

        public Builder errorCallback(InflationErrorCallback errorCallback) {
            mErrorCallback = errorCallback;
            return this;
        }

        /** Starts rendering; failures reach the error callback. */
        public APLController render() {
            APLController controller = new APLController(mOptions,
                    mRootConfig != null ? mRootConfig : RootConfig.create(mLayout.getContext()), mLayout, mErrorCallback);
            controller.render(mDocument);
            return controller;
        }
    }

    /** The engine's task for a developer-tools request on the document; not in the stand-in. */
    public static void n(APLController controller, ResultConsumer consumer) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }
}
