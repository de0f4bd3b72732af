/*
 * Keeps one rendered document's share of the speech service state in step with the document's
 * lifecycle and callbacks. The session methods run in a fixed order: resumeSession acquires
 * explicit focus and then puts the presentation of currentTarget, pauseSession removes or empties
 * the device context, and stopSession hides the window, removes the presentation, releases focus
 * and drops both stored contexts. The context callbacks store the latest visual and data source
 * context and republish them together as a RenderedDocumentState. Events, errors and fetch
 * requests go out under the Alexa.Presentation.APL namespace, tagged with currentTarget's token
 * and URI, each posted on a handle from ClientHandleFactory.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveClient;
import amazon.speech.simclient.directive.ErrorCode;
import amazon.speech.simclient.event.EventMetadata;
import amazon.speech.simclient.focus.ExplicitFocusClient;

import android.text.TextUtils;
import android.util.Log;

import app.latency.DelegatingCallback;

import com.amazon.apl.android.dependencies.IDataSourceContextListener;
import com.amazon.apl.android.dependencies.IDataSourceErrorCallback;
import com.amazon.apl.android.dependencies.IDataSourceFetchCallback;
import com.amazon.apl.android.dependencies.ISendEventCallbackV2;
import com.amazon.apl.android.dependencies.IVisualContextListener;
import com.amazon.apl.payload.RenderedDocumentStatePayload;
import com.amazon.apl.payload.UserEventPayload;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.controller.FocusController;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.tsb.TsbEmitter;
import com.amazon.aria.payload.DirectiveRequest;
import com.amazon.aria.payload.DirectiveToken;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.utils.ContextClientWrapper;
import com.amazon.aria.utils.EventClientWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The document's side of the conversational state for a document shown through APLController:
 * the speech service's focus, the presentation and its window, the RenderedDocumentState device
 * context, and the document's events (UserEvent, RuntimeError, list data requests). APLOptions
 * takes it as the visual-context, data-source-context, send-event, data-source error and fetch
 * callbacks.
 */
public class SimController implements IVisualContextListener, IDataSourceContextListener,
        ISendEventCallbackV2, IDataSourceErrorCallback, IDataSourceFetchCallback {
    private static final String TAG = "SimController";
    private static final String NAMESPACE = "Alexa.Presentation.APL";

    /**
     * Source of the context, event and directive handles, and of the sim client that focusHandle
     * reads the explicit focus client from.
     */
    public final ClientHandleFactory clientProvider;
    public final PresentationController sessionFocus;
    public final DisplayClientController windowHandler;
    public final FocusController explicitFocus;
    public final AbstractAriaMetrics metrics;
    public final TsbEmitter tsbEmitter;
    public final SharedPrefsWrapper prefs;

    /** The shown document's token, URI, window and session. */
    public DirectiveToken currentTarget = DirectiveToken.emptyToken();
    /** Set by the presenter for the music NowPlaying document. */
    public boolean nowPlaying;
    /** Set by the presenter. */
    public boolean unifiedMode;
    /** The last visual context and data source context the document reported. */
    public JSONObject visualContext;
    /**
     * Both are cleared by cleanup, after which publishContext reports no visible components and no
     * data sources.
     */
    public JSONArray dataSourceContext;

    public SimController(ClientHandleFactory clientHandleFactory,
            PresentationController presentationController,
            DisplayClientController displayClientController, FocusController focusController,
            AbstractAriaMetrics ariaMetrics, TsbEmitter tsbEmitter, SharedPrefsWrapper prefs) {
        this.clientProvider = clientHandleFactory;
        this.sessionFocus = presentationController;
        this.windowHandler = displayClientController;
        this.explicitFocus = focusController;
        this.metrics = ariaMetrics;
        this.tsbEmitter = tsbEmitter;
        this.prefs = prefs;
    }

    public final void setCurrentPayload(DirectiveToken directiveToken) {
        // Null becomes the empty token, so every other method can read currentTarget's fields
        // without a null check.
        this.currentTarget = directiveToken != null ? directiveToken : DirectiveToken.emptyToken();
    }

    /** The document comes to the foreground: focus, then the presentation. */
    public final void resumeSession() {
        // Focus is acquired before the presentation is put.
        onStart();
        onResume();
    }

    public final void pauseSession() {
        onPause();
    }

    public final void stopSession() {
        onStop();
    }

    public void onStart() {
        explicitFocus.acquireFocus(focusHandle());
    }

    public void onResume() {
        updateState();
    }

    /** Puts the presentation of the current document. */
    public void updateState() {
        sessionFocus.putPresentation(currentTarget);
    }

    /**
     * A document in the background shows nothing: its visual context is removed, except that the
     * music NowPlaying document keeps an empty one when the device is not entitled.
     */
    public void onPause() {
        // The check reads the cached value of getCsmManager(); any value other than ENTITLED,
        // including null, takes this branch.
        if (nowPlaying && !"ENTITLED".equals(
                ((ApplicationComponent) AriaGlobals.INSTANCE.component).getCsmManager().cachedValue)) {
            Log.i(TAG, "Sending an empty visual context.");
            // The empty array only replaces the visible components; a stored data source context
            // is still attached by publishContext.
            publishContext(new JSONArray());
            return;
        }
        Log.i(TAG, "Clearing visual context.");
        DisplayClientHandle contextHandle = clientProvider.contextHandle();
        // Otherwise the device context is removed through the context handle, and the callback is
        // built on that same handle.
        contextHandle.post("removeDeviceContext", new DelegatingCallback(contextHandle, 10));
    }

    /** Hides the document's window, removes its presentation, then releases focus. */
    public void onStop() {
        // The target is read once and used for both the window and the presentation.
        DirectiveToken target = this.currentTarget;
        // Only a document with a presentation URI has a window to hide; the presentation is
        // removed either way.
        if (!TextUtils.isEmpty(target.presentationUri)) {
            windowHandler.hideWindow(target.windowId);
        }
        sessionFocus.removePresentation(target);
        // Focus is released only after the window and presentation are gone.
        cleanup();
    }

    public final void cleanup() {
        explicitFocus.releaseFocus(focusHandle());
        // Clearing both contexts means a later publish, for example from onPause's empty-context
        // branch, carries neither stale components nor stale data sources.
        this.visualContext = null;
        this.dataSourceContext = null;
    }

    @Override
    public void onVisualContextUpdate(JSONObject visualContext) {
        this.visualContext = visualContext;
        // Each update republishes the new visual context together with the last stored data source
        // context.
        publishContext(visibleComponents());
    }

    @Override
    public void onDataSourceContextUpdate(JSONArray dataSourceContext) {
        this.dataSourceContext = dataSourceContext;
        // A data source update is likewise sent with the last visual context, so each publish
        // carries the latest of both.
        publishContext(visibleComponents());
    }

    private JSONArray visibleComponents() {
        // At most one entry: a stored visual context becomes a one-element array, and no context
        // becomes an empty one.
        return visualContext == null ? new JSONArray() : new JSONArray().put(visualContext);
    }

    /**
     * The RenderedDocumentState of the current document goes through ContextClientWrapper, which
     * decides between the document's own entry and the whole-device one.
     */
    private void publishContext(JSONArray componentsVisibleOnScreen) {
        DirectiveToken target = this.currentTarget;
        RenderedDocumentStatePayload.RenderedDocumentStatePayloadBuilder builder =
                RenderedDocumentStatePayload.builder()
                        .presentationToken(target.presentationToken)
                        .presentationSession(target.presentationSession)
                        .versionName("AriaRuntimeLibrary-2026.2.144.0")
                        .componentsVisibleOnScreenArray(componentsVisibleOnScreen);
        // The dataSources field is set only once the document has reported a data source context.
        if (dataSourceContext != null) {
            builder.dataSources(dataSourceContext);
        }
        // The request repeats the target's token, URI, window id and session for
        // ContextClientWrapper's choice between entries.
        DirectiveRequest request = new DirectiveRequest();
        request.presentationToken = target.presentationToken;
        request.presentationUri = target.presentationUri;
        request.windowId = target.windowId;
        request.presentationSession = target.presentationSession;
        ((ContextClientWrapper) ((ApplicationComponent) AriaGlobals.INSTANCE.component)
                .contextClientProvider.get()).addDeviceContext(builder.build(), request);
    }

    @Override
    public void onSendEvent(Object[] arguments, Map components, Map sources, Map flags) {
        UserEventPayload payload;
        try {
            // Null arguments, components or sources become an empty array or object, so an event
            // with none of them is sent with arguments [] and empty component and source objects.
            payload = new UserEventPayload(currentTarget.presentationToken,
                    new JSONArray(arguments == null ? new Object[0] : arguments),
                    new JSONObject(components == null ? new HashMap() : components),
                    new JSONObject(sources == null ? new HashMap() : sources));
        } catch (JSONException e) {
            // A payload that cannot be built drops the event entirely: neither the context nor the
            // event is sent.
            Log.e(TAG, "Error occurred while preparing send event payload.", e);
            return;
        }
        // The document state goes out before the event.
        publishContext(visibleComponents());
        // The callback gets the send time in milliseconds and an empty map.
        sendEvent("UserEvent", payload.toString(),
                new SimEventCallback(this, System.currentTimeMillis(), new HashMap()));
    }

    @Override
    public void onDataSourceError(Object errors) {
        try {
            // The errors are wrapped with JSONObject.wrap, so maps, collections and arrays are
            // turned into their JSON forms.
            JSONObject payload = new JSONObject()
                    .put("presentationToken", currentTarget.presentationToken)
                    .put("errors", JSONObject.wrap(errors));
            // Errors are sent without a result callback.
            sendEvent("RuntimeError", payload.toString(), null);
        } catch (JSONException e) {
            Log.e(TAG, "Error occurred while preparing error event.", e);
        }
    }

    @Override
    public void onDataSourceFetchRequest(String type, Map request) {
        // Only types in EventClientWrapper.eventNameMap have an event; any other type is logged
        // and dropped.
        String eventName = (String) EventClientWrapper.eventNameMap.get(type);
        if (eventName == null) {
            Log.e(TAG, "Unsupported data source type for fetch: " + type);
            return;
        }
        try {
            // The request's entries are copied first and presentationToken is put after, so it
            // overrides any presentationToken key the request carried.
            JSONObject payload = new JSONObject(request == null ? new HashMap() : request)
                    .put("presentationToken", currentTarget.presentationToken);
            sendEvent(eventName, payload.toString(), null);
        } catch (JSONException e) {
            Log.e(TAG, "Error occurred while preparing fetch event.", e);
        }
    }

    private void sendEvent(String name, String payload, SimEventCallback callback) {
        // Each event is tagged with the presentation URI of the target current at send time.
        EventMetadata metadata = new EventMetadata.Builder().setNamespace(NAMESPACE).setName(name)
                .setPresentationUri(currentTarget.presentationUri).build();
        DisplayClientHandle eventHandle = clientProvider.eventHandle();
        eventHandle.post("sendEvent", new ClientCommand(eventHandle, metadata, payload, callback, 0));
    }

    /** Cancels the directive sequence that the directive names (its sequence id). */
    public final void sendDirective(Directive directive) {
        DisplayClientHandle directiveHandle = clientProvider.directiveHandle();
        directiveHandle.post("cancelDirectiveSequence",
                new DirectiveCommand(directiveHandle, directive, 0));
    }

    /** Back in a partial window ends the interaction of the window's directive. */
    public final void handleBackPressed(Directive directive) {
        // Without a directive there is no sequence to cancel, so back is only logged.
        if (directive == null) {
            Log.w(TAG, "Back pressed without a directive.");
            return;
        }
        sendDirective(directive);
    }

    /** Tells the speech service that the directive could not be carried out. */
    public final void reportFailure(Directive directive) {
        final DisplayClientHandle directiveHandle = clientProvider.directiveHandle();
        // The lambda runs when the handle executes the posted work, and casts the handle's client
        // to DirectiveClient only then.
        directiveHandle.post("sendExceptionEvent", () -> ((DirectiveClient) directiveHandle.client)
                .sendExceptionEvent(directive, ErrorCode.INTERNAL_ERROR, "Directive failed to execute."));
    }

    private DisplayClientHandle focusHandle() {
        // A new handle is built on each call, so acquireFocus and releaseFocus receive different
        // handle objects around the client looked up by ExplicitFocusClient.HANDLE.
        return new DisplayClientHandle(
                (ExplicitFocusClient) clientProvider.simClient.get().get(ExplicitFocusClient.HANDLE));
    }
}
