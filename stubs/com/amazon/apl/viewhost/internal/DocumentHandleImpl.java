// Stand-in for the view library's DocumentHandleImpl: one document of a viewhost. Preparing loads
// its content (packages through the config's package loader, its data from the request) and
// builds it; requests made before that wait for it. What the document does goes to the viewhost's
// message handlers: its state (PREPARED, DISPLAYED, FINISHED, ERROR), user events, open-URL
// requests and context changes.
package com.amazon.apl.viewhost.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.Content;
import com.amazon.apl.android.IDocumentLifecycleListener;
import com.amazon.apl.android.RenderingContext;
import com.amazon.apl.android.RootConfig;
import com.amazon.apl.android.RootContext;
import com.amazon.apl.android.dependencies.IContentDataRetriever;
import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.apl.android.providers.ITtsPlayerProvider;
import com.amazon.apl.enums.RootProperty;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.config.EmbeddedDocumentFactory;
import com.amazon.apl.viewhost.config.DocumentOptions;
import com.amazon.apl.viewhost.config.ViewhostConfig;
import com.amazon.apl.viewhost.message.action.OpenURLRequest;
import com.amazon.apl.viewhost.message.action.SendUserEventRequest;
import com.amazon.apl.viewhost.message.notification.DataSourceContextChanged;
import com.amazon.apl.viewhost.message.notification.DocumentStateChanged;
import com.amazon.apl.viewhost.message.notification.VisualContextChanged;
import com.amazon.apl.viewhost.primitives.Decodable;
import com.amazon.apl.viewhost.primitives.JsonStringDecodable;
import com.amazon.apl.viewhost.primitives.JsonTranscoder;
import com.amazon.apl.viewhost.request.ExecuteCommandsRequest;
import com.amazon.apl.viewhost.request.FinishDocumentRequest;
import com.amazon.apl.viewhost.request.PrepareDocumentRequest;
import com.amazon.apl.viewhost.request.UpdateDataSourceRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class DocumentHandleImpl extends DocumentHandle implements RootContext.Host {
    private static final String TAG = "DocumentHandleImpl";

    private final ViewhostImpl mViewhost;
    private final PrepareDocumentRequest mRequest;
    private final DocumentOptions mOptions;
    private final String mUniqueId = UUID.randomUUID().toString();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable[]> mWaiting = new ArrayList<>();
    private final PreparedDocument mPrepared = new PreparedDocument() {
        @Override
        public DocumentHandle getHandle() {
            return DocumentHandleImpl.this;
        }

        @Override
        public String getToken() {
            return DocumentHandleImpl.this.getToken();
        }

        @Override
        public String getUniqueID() {
            return mUniqueId;
        }
    };
    private RootContext mRootContext;
    private APLLayout mLayout;
    private boolean mFailed;
    private boolean mFinished;

    DocumentHandleImpl(ViewhostImpl viewhost, PrepareDocumentRequest request) {
        mViewhost = viewhost;
        mRequest = request;
        mOptions = request.getDocumentOptions() != null ? request.getDocumentOptions()
                : viewhost.getConfig().getDefaultDocumentOptions();
    }

    PreparedDocument getPreparedDocument() {
        return mPrepared;
    }

    private static JsonTranscoder read(Decodable decodable) {
        JsonTranscoder transcoder = new JsonTranscoder();
        if (decodable != null) {
            decodable.transcode(transcoder);
        }
        return transcoder;
    }

    /** Parses the document and starts loading its packages; parameters take the request's data. */
    void prepare() {
        JSONObject document = read(mRequest.getDocument()).getJsonObject();
        JSONObject read = read(mRequest.getData()).getJsonObject();
        JSONObject data = read == null ? new JSONObject() : read;
        IContentDataRetriever retriever = (key, success, failure) -> success.onSuccess(key,
                "payload".equals(key) || !data.has((String) key) ? data.toString() : data.optString((String) key));
        try {
            Content.create(document == null ? null : document.toString(), mViewhost.getConfig().getIPackageLoader(),
                    retriever, new Content.CallbackV2() {
                        @Override
                        public void onComplete(Content content) {
                            mHandler.post(() -> build(content));
                        }

                        @Override
                        public void onError(Exception e) {
                            mHandler.post(() -> fail(e));
                        }
                    });
        } catch (Content.ContentException e) {
            mHandler.post(() -> fail(e));
        }
    }

    private void build(Content content) {
        if (mFinished) {
            return;
        }
        ViewhostConfig config = mViewhost.getConfig();
        RootConfig rootConfig = RootConfig.create(null);
        if (config.getRootProperties() != null) {
            for (Map.Entry<RootProperty, Object> property : config.getRootProperties().entrySet()) {
                rootConfig.set(property.getKey(), property.getValue());
            }
        }
        if (mOptions != null && mOptions.getExtensionFlags() != null) {
            for (Map.Entry<String, Object> flags : mOptions.getExtensionFlags().entrySet()) {
                rootConfig.registerExtensionFlags(flags.getKey(), flags.getValue());
            }
        }
        ExtensionRegistrar registrar = mOptions != null && mOptions.getExtensionRegistrar() != null
                ? mOptions.getExtensionRegistrar() : config.getExtensionRegistrar();
        try {
            mRootContext = new RootContext(content, rootConfig,
                    new RenderingContext(mOptions == null ? null : mOptions.getTelemetryProvider(), null), registrar,
                    mOptions == null ? null : mOptions.getExtensionGrantRequestCallback(), this);
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        mViewhost.publish(new DocumentStateChanged(this, "PREPARED"));
        for (Runnable[] waiting : takeWaiting()) {
            waiting[0].run();
        }
        if (mLayout != null) {
            showIn(mLayout);
        }
    }

    private void fail(Exception e) {
        Log.e(TAG, "Document failed: " + e.getMessage());
        mFailed = true;
        mViewhost.publish(new DocumentStateChanged(this, "ERROR"));
        if (mOptions != null && mOptions.getUserPerceivedFatalCallback() != null) {
            mOptions.getUserPerceivedFatalCallback().onFatalError(e.getMessage());
        }
        for (Runnable[] waiting : takeWaiting()) {
            waiting[1].run();
        }
    }

    private List<Runnable[]> takeWaiting() {
        List<Runnable[]> waiting = new ArrayList<>(mWaiting);
        mWaiting.clear();
        return waiting;
    }

    /** Runs ready on the main thread once the document is built, or failed if it cannot be. */
    private void whenReady(Runnable ready, Runnable failed) {
        mHandler.post(() -> {
            if (mFailed || mFinished) {
                failed.run();
            } else if (mRootContext != null) {
                ready.run();
            } else {
                mWaiting.add(new Runnable[] {ready, failed});
            }
        });
    }

    private boolean isOther(String token) {
        return token != null && !token.equals(getToken());
    }

    void showIn(APLLayout layout) {
        mLayout = layout;
        if (mRootContext == null || mFinished) {
            return;
        }
        layout.showDocument(mRootContext, null);
        for (IDocumentLifecycleListener listener : listeners()) {
            listener.onDocumentRender(mRootContext);
        }
        mHandler.post(() -> {
            if (mFinished || mLayout != layout) {
                return;
            }
            long displayed = SystemClock.elapsedRealtime();
            for (IDocumentLifecycleListener listener : listeners()) {
                listener.onDocumentDisplayed(displayed);
            }
            mViewhost.publish(new DocumentStateChanged(this, "DISPLAYED"));
            onVisualContextChanged();
            mRootContext.onDisplayed();
            if (mOptions != null && mOptions.getUserPerceivedFatalCallback() != null) {
                mOptions.getUserPerceivedFatalCallback().onSuccess();
            }
        });
    }

    /**
     * Shows the document embedded in another document's Host component, once it is built: its
     * views go into the slot and it is displayed.
     */
    public void showEmbedded(FrameLayout slot) {
        whenReady(() -> {
            slot.removeAllViews();
            slot.addView(mRootContext.getView(slot.getContext()), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mViewhost.publish(new DocumentStateChanged(this, "DISPLAYED"));
            onVisualContextChanged();
            mRootContext.onDisplayed();
        }, () -> Log.w(TAG, "Embedded document " + getToken() + " could not be built"));
    }

    void hide() {
        if (mLayout != null) {
            mLayout.clearDocument();
            mLayout = null;
        }
    }

    private List<IDocumentLifecycleListener> listeners() {
        List<IDocumentLifecycleListener> listeners = new ArrayList<>();
        if (mLayout != null) {
            listeners.addAll(mLayout.getLifecycleListeners());
        }
        if (mOptions != null && mOptions.getTelemetryProvider() != null
                && !listeners.contains(mOptions.getTelemetryProvider())) {
            listeners.add(mOptions.getTelemetryProvider());
        }
        return listeners;
    }

    void cancelExecution() {
        if (mRootContext != null) {
            mRootContext.cancelExecution();
        }
    }

    /** Foreground resumes the document; otherwise it pauses, and is hidden when not seen. */
    void setShown(boolean foreground, boolean seen) {
        if (mRootContext == null || mFinished) {
            return;
        }
        if (foreground) {
            mRootContext.resumeDocument();
        } else if (seen) {
            mRootContext.pauseDocument();
        } else {
            mRootContext.hideDocument();
        }
    }

    // ---------------------------------------------------------------- DocumentHandle

    @Override
    public String getToken() {
        return mRequest.getToken();
    }

    @Override
    public boolean executeCommands(ExecuteCommandsRequest request) {
        ExecuteCommandsRequest.ExecuteCommandsCallback callback = request.getCallback();
        if (isOther(request.getToken()) || mFinished) {
            if (callback != null) {
                callback.onTerminated();
            }
            return false;
        }
        Object commands = read(request.getCommands()).getJsonArray();
        Object command = commands != null ? commands : read(request.getCommands()).getJsonObject();
        whenReady(() -> mRootContext.executeCommands(command, terminated -> {
            if (callback == null) {
                return;
            }
            if (terminated) {
                callback.onTerminated();
            } else {
                callback.onComplete();
            }
        }), () -> {
            if (callback != null) {
                callback.onTerminated();
            }
        });
        return true;
    }

    @Override
    public boolean updateDataSource(UpdateDataSourceRequest request) {
        UpdateDataSourceRequest.UpdateDataSourceCallback callback = request.getCallback();
        if (isOther(request.getToken()) || mFinished) {
            if (callback != null) {
                callback.onFailure("Not the document's token or the document is finished");
            }
            return false;
        }
        JSONObject data = read(request.getData()).getJsonObject();
        whenReady(() -> {
            boolean updated = data != null && mRootContext.updateDataSource(request.getType(), data.toString());
            if (callback != null) {
                if (updated) {
                    callback.onSuccess();
                } else {
                    callback.onFailure("No data source takes this update");
                }
            }
        }, () -> {
            if (callback != null) {
                callback.onFailure("The document is not rendered");
            }
        });
        return true;
    }

    /** Ends the document: commands stop, extensions unregister, listeners and handlers hear it. */
    @Override
    public boolean finish(FinishDocumentRequest request) {
        if (request != null && isOther(request.getToken())) {
            return false;
        }
        mHandler.post(this::finishNow);
        return true;
    }

    private void finishNow() {
        if (mFinished) {
            return;
        }
        List<IDocumentLifecycleListener> listeners = listeners();
        mFinished = true;
        if (mRootContext != null) {
            mRootContext.finishDocument();
            for (IDocumentLifecycleListener listener : listeners) {
                listener.onDocumentFinish();
            }
        }
        hide();
        mViewhost.onFinished(this);
        mViewhost.publish(new DocumentStateChanged(this, "FINISHED"));
        for (Runnable[] waiting : takeWaiting()) {
            waiting[1].run();
        }
    }

    @Override
    public boolean requestVisualContext(VisualContextCallback callback) {
        Objects.requireNonNull(callback, "callback is marked non-null but is null");
        whenReady(() -> callback.onSuccess(new JsonStringDecodable(mRootContext.getVisualContext().toString())),
                () -> callback.onFailure("The document is not rendered"));
        return true;
    }

    @Override
    public boolean requestDataSourceContext(DataSourceContextCallback callback) {
        Objects.requireNonNull(callback, "callback is marked non-null but is null");
        whenReady(() -> callback.onSuccess(new JsonStringDecodable(mRootContext.getDataSourceContext().toString())),
                () -> callback.onFailure("The document is not rendered"));
        return true;
    }

    @Override
    public boolean requestDocumentSettings(DocumentSettingsCallback callback) {
        Objects.requireNonNull(callback, "callback is marked non-null but is null");
        whenReady(() -> {
            JSONObject settings = mRootContext.getContent().getDocument().optJSONObject("settings");
            callback.onSuccess(new JsonStringDecodable((settings == null ? new JSONObject() : settings).toString()));
        }, () -> callback.onFailure("The document is not rendered"));
        return true;
    }

    // ---------------------------------------------------------------- RootContext.Host

    @Override
    public void onSendEvent(Object[] arguments, Map<String, Object> components, Map<String, Object> source,
            Map<String, Object> flags) {
        mViewhost.publish(new SendUserEventRequest(this, arguments, components, source, flags,
                (succeeded, reason) -> Log.i(TAG, "User event " + (succeeded ? "sent" : "failed: " + reason))));
    }

    @Override
    public void onOpenUrl(String url, IOpenUrlCallback.IOpenUrlCallbackResult result) {
        Map<RootProperty, Object> properties = mViewhost.getConfig().getRootProperties();
        if (properties == null || !Boolean.TRUE.equals(properties.get(RootProperty.kAllowOpenUrl))) {
            result.onResult(false);
            return;
        }
        OpenURLRequest request = new OpenURLRequest(this, url, (succeeded, reason) -> result.onResult(succeeded));
        if (!mViewhost.publish(request)) {
            request.fail("No handler opens URLs");
        }
    }

    /** The document's Finish command ends it. */
    @Override
    public void onFinish() {
        finishNow();
    }

    @Override
    public void onVisualContextChanged() {
        mViewhost.publish(new VisualContextChanged(this));
    }

    @Override
    public void onDataSourceContextChanged() {
        mViewhost.publish(new DataSourceContextChanged(this));
    }

    @Override
    public ITtsPlayerProvider getTtsPlayerProvider() {
        ViewhostConfig config = mViewhost.getConfig();
        return config.getAudioPlayerFactory() == null ? null : config.getAudioPlayerFactory().getTtsPlayerProvider();
    }

    @Override
    public AbstractMediaPlayerProvider getMediaPlayerProvider() {
        ViewhostConfig config = mViewhost.getConfig();
        return config.getMediaPlayerFactory() == null ? null : config.getMediaPlayerFactory().getMediaPlayerProvider();
    }

    @Override
    public EmbeddedDocumentFactory getEmbeddedDocumentFactory() {
        return mOptions == null ? null : mOptions.getEmbeddedDocumentFactory();
    }

    // The engine's tasks for the context and settings requests, named by the app's merged task
    // classes: each hands on to the request.
    public static void n(DocumentHandleImpl handle, ViewhostImpl viewhost, DataSourceContextCallback callback) {
        handle.requestDataSourceContext(callback);
    }

    public static void c(DocumentHandleImpl handle, DocumentSettingsCallback callback, ViewhostImpl viewhost) {
        handle.requestDocumentSettings(callback);
    }

    public static void r(DocumentHandleImpl handle, ViewhostImpl viewhost, VisualContextCallback callback) {
        handle.requestVisualContext(callback);
    }
}
