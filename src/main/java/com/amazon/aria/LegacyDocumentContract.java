/*
 * Routes document calls to legacyController and, for some of them, also to preparedRegistry.
 * Render and data-source updates go to the legacy controller first. They reach the registry only
 * when useViewhost is set, or for the music now-playing type. Both calls do nothing while
 * legacyController.controller is null. Calls tied to bound layouts, prepared or saved documents,
 * view state updates and unbind throw UnsupportedOperationException, some after null checks. Both
 * fields are public and never set here, so they must be assigned before any delegating call.
 */
package com.amazon.aria;

import amazon.speech.simclient.display.AlexaDisplayClient;

import android.util.Log;

import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.DocumentState;
import com.amazon.apl.enums.DisplayState;
import com.amazon.apl.enums.InteractionType;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.internal.SavedDocument;
import com.amazon.apl.viewhost.request.FinishDocumentRequest;
import com.amazon.apl.viewhost.request.UpdateViewStateRequest;
import com.amazon.aria.conversationalstate.SimCallGuard;
import com.amazon.aria.dagger.component.DaggerRenderingComponent;
import com.amazon.aria.directive.ExecuteCommandsListener;
import com.amazon.aria.payload.DirectiveRequest;
import com.amazon.aria.payload.DirectiveToken;
import com.amazon.aria.utils.EmbeddedWindowAction;
import com.amazon.aria.utils.DocumentUtils;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;

import dagger.Lazy;

import java.util.Objects;

import java.util.HashMap;

/**
 * Implementation of {@link DocumentInteractor} that renders through the legacy controller;
 * the unified apis are not supported.
 */
public final class LegacyDocumentContract implements DocumentInteractor {
    /**
     * Receives every delegated call and decides, through its controller field, whether rendering
     * and updates run at all.
     */
    public LegacyDocumentInteractor legacyController;
    /**
     * Used for its documentManager lookup in embedDocument and for viewhost renders and
     * data-source updates.
     */
    public ViewhostDocumentController preparedRegistry;

    @Override
    public DocumentHandle renderPreparedDocument(PreparedDocument preparedDocument) {
        // The null check runs before the throw, so a null argument gives NullPointerException
        // instead of UnsupportedOperationException.
        Objects.requireNonNull(preparedDocument, "preparedDocument is marked " +
                "non-null but is null");
        throw new UnsupportedOperationException("This contract does not support directly rendering prepared document.");
    }

    @Override
    public void bindLayout(APLLayout aplLayout) {
        Objects.requireNonNull(aplLayout, "aplLayout is marked " +
                "non-null but is null");
        throw new UnsupportedOperationException("This contract does not support bind as the " +
                "rendering is not happening via unified apis.");
    }

    @Override
    public boolean usesViewhost() {
        // Reports false even though preparedRegistry may still render when callers pass
        // useViewhost.
        return false;
    }

    @Override
    public void cancelExecution() {
        legacyController.cancelExecution();
    }

    @Override
    public void renderDocument(DaggerRenderingComponent activityComponent,
                               DirectiveToken directiveToken, String sessionTag,
                               String intentTaskId, boolean useViewhost, ExecuteCommandsListener listener,
                               String intentId) {
        Objects.requireNonNull(activityComponent, "activityComponent is marked " +
                "non-null but is null");
        Objects.requireNonNull(directiveToken, "directiveToken is marked " +
                "non-null but is null");
        Objects.requireNonNull(intentId, "intentId is marked " +
                "non-null but is null");

        // A null legacy controller turns the whole call into a no-op, including the viewhost
        // render.
        if (legacyController.controller != null) {
            legacyController.executeWithToken(activityComponent, directiveToken, sessionTag, intentTaskId, intentId);
            if (useViewhost) {
                // The registry gets the same arguments as the legacy render, and only after the
                // legacy render has run.
                preparedRegistry.renderDocument(activityComponent, directiveToken,
                        sessionTag, intentTaskId, useViewhost, listener, intentId);
            }
        }
    }

    @Override
    public void createSavedDocument(SavedDocument document) {
        Objects.requireNonNull(document, "document is marked " +
                "non-null but is null");
        throw new UnsupportedOperationException("Combined APIs does not support saved " +
                "document restore as the rendering is done via legacy route.");
    }

    @Override
    public void invokeExtensionEvent(String uri, String name,
                                     HashMap data) {
        legacyController.invokeExtensionEvent(uri, name, data);
    }

    @Override
    public void finishDocument() {
        legacyController.finishDocument();
    }

    @Override
    public void embedDocument(String uri, EmbeddedWindowDisplayHandler displayHandler) {
        Objects.requireNonNull(uri, "presentationUri is marked " +
                "non-null but is null");
        Objects.requireNonNull(displayHandler, "embeddedWindowDisplayHandler is marked " +
                "non-null but is null");
        // The prepared document is looked up by uri; an unknown uri makes the whole method do
        // nothing.
        PreparedDocument document = (PreparedDocument) preparedRegistry.documentManager.get(uri);
        if (null != document) {
            // The finish request carries the prepared document's own token and is sent through its
            // handle.
            FinishDocumentRequest finishRequest = FinishDocumentRequest.builder()
                    .token(document.getToken()).build();
            document.getHandle().finish(finishRequest);
            // Window removal needs the directive request stored as the handle's user data; without
            // it the document is finished but no window is removed.
            DirectiveRequest directiveRequest = DocumentUtils.getDocumentUserData(document.getHandle());
            if (null != directiveRequest) {
                String windowId = directiveRequest.clientId;
                Log.i("EmbeddedWindowDisplayHandler",
                        "Calling AlexaDisplayClient windowInstance remove with windowInstanceId: ".concat(windowId));
                // A handler without a lazy context yields a null client, which is still passed on
                // to SimCallGuard.
                Lazy lazyClient = displayHandler.lazyContext;
                AlexaDisplayClient client;
                if (lazyClient != null) {
                    client = (AlexaDisplayClient) lazyClient.get();
                } else {
                    client = null;
                }
                // The client id of the directive request is the window instance id that the
                // removal action receives.
                SimCallGuard.call("EmbeddedWindowDisplayHandler", "windowInstanceRemove", client,
                        new EmbeddedWindowAction(displayHandler, client, windowId, 2));
            }
        }
    }

    @Override
    public DocumentState getDocumentState() {
        return legacyController.getDocumentState();
    }

    @Override
    public void updateViewState(UpdateViewStateRequest request) {
        // Unlike the other unsupported calls, this one checks nothing before throwing.
        throw new UnsupportedOperationException("Not supported as the rendering is not " +
                "happening via unified APIs");
    }

    @Override
    public void removePreparedDocument(String uri) {
        Objects.requireNonNull(uri, "key is marked " +
                "non-null but is null");
        throw new UnsupportedOperationException("Legacy APIs do not support document removal " +
                "of prepared document.");
    }

    @Override
    public void updateDataSource2(DirectiveToken directiveToken,
                                  String sessionTag, String intentTaskId, String type,
                                  boolean useViewhost,
                                  DataSourceUpdateCallback callback) {
        // Nothing is updated, legacy or viewhost, while the legacy controller is null.
        if (legacyController.controller != null) {
            // execute first against legacy and use same payload for renderer
            legacyController.updateDataSource2(directiveToken, sessionTag, intentTaskId, type,
                    useViewhost, null);
            if (useViewhost) {
                preparedRegistry.updateDataSource2(directiveToken, sessionTag, intentTaskId,
                        type, useViewhost, callback);
            } else {
                // the music now-playing update is also forwarded under its presentation uri
                if ("amzn1.as-tt.v1.Domain:Application:Music#TID#NowPlaying".equals(type)) {
                    preparedRegistry.updateDataSource2(directiveToken, sessionTag, intentTaskId,
                            "presentation://amzn1.as-tt.v1.Domain:Application:Music/NowPlaying", useViewhost, callback);
                }
            }
        }
    }

    @Override
    public Object optSetting(String key, Object def) {
        return legacyController.optSetting(key, def);
    }

    @Override
    public void pauseDocument() {
        legacyController.pauseDocument();
    }

    @Override
    public void reportInteraction(InteractionType type) {
        legacyController.reportInteraction(type);
    }

    @Override
    public void resumeDocument() {
        legacyController.resumeDocument();
    }

    @Override
    public void unbind() {
        throw new UnsupportedOperationException("Not supported as the rendering is not " +
                "happening via unified APIs");
    }

    @Override
    public void updateDisplayState(DisplayState displayState) {
        legacyController.updateDisplayState(displayState);
    }
}
