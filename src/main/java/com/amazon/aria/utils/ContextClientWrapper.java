/*
 * Turns a displayed document's rendered state into device context posts, and removes that context
 * when the document ends. Both paths read the presentation token from the document's
 * DirectiveRequest. They check it against a configurable list of allowed domains, falling back to
 * the built-in default list when the configuration cannot be read. reportDocumentState builds the
 * payload and hands it to addDeviceContext, while removeDeviceContext works on its own.
 */
package com.amazon.aria.utils;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.apl.payload.RenderedDocumentStatePayload;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.conversationalstate.ClientHandleFactory;
import com.amazon.aria.conversationalstate.DisplayClientHandle;
import com.amazon.aria.conversationalstate.RenderedDocumentStateUpdate;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.payload.DirectiveRequest;
import com.amazon.aria.settings.AriaConfiguration;

import app.latency.DelegatingCallback;

import java.util.Objects;

import org.json.JSONArray;

public final class ContextClientWrapper {
    public final ClientHandleFactory contextHandle;
    public boolean initialized;
    public final AriaConfiguration settings;

    public ContextClientWrapper(ClientHandleFactory contextHandleFactory, AriaConfiguration settings) {
        this.contextHandle = contextHandleFactory;
        this.settings = settings;
    }

    /**
     * An empty token always posts the plain update. A non-empty token posts the plain update only
     * when it is in the allowed list and the cached CSM value is ENTITLED. Otherwise the update is
     * posted together with the token under addDeviceContext(instance).
     */
    public final void addDeviceContext(RenderedDocumentStatePayload payload, DirectiveRequest directiveRequest) {
        Objects.requireNonNull(payload, "payload is marked non-null but is null");
        DisplayClientHandle contextClientHandle = this.contextHandle.contextHandle();
        if (TextUtils.isEmpty(directiveRequest.presentationToken)) {
            contextClientHandle.post("addDeviceContext", new RenderedDocumentStateUpdate(contextClientHandle, payload.toString(), 1));
        } else {
            JSONArray allowedDomains = AriaConfiguration.domainsAllowedForInstanceRemovalInDeviceContext;
            // Any failure reading the configured array, not only a missing key, keeps the default
            // list.
            try {
                allowedDomains = this.settings.getConfig().getJSONArray("domainsAllowedForInstanceRemovalInDeviceContext");
            } catch (Exception e) {
                Log.w("AriaConfiguration",
                        "There was a problem reading domains allowed for instance removal in context from Arcus, falling back to default");
            }
            if (AriaConfiguration.toStringList(allowedDomains).contains(directiveRequest.presentationToken) && "ENTITLED".equals(((ApplicationComponent) AriaGlobals.INSTANCE.component).getCsmManager().cachedValue)) {
                contextClientHandle.post("addDeviceContext", new RenderedDocumentStateUpdate(contextClientHandle, payload.toString(), 1));
            } else {
                contextClientHandle.post("addDeviceContext(instance)", new com.amazon.apl.android.component.RequestCallback(contextClientHandle, directiveRequest.presentationToken, payload.toString(), 7));
            }
        }
    }

    /**
     * Unlike addDeviceContext, no ENTITLED check applies here. A token absent from the allowed
     * list removes only its own instance. An empty or listed token takes the plain removal, which
     * carries no token.
     */
    public final void removeDeviceContext(DocumentHandle documentHandle) {
        Objects.requireNonNull(documentHandle, "documentHandle is marked non-null but is null");
        DisplayClientHandle contextClientHandle = this.contextHandle.contextHandle();
        DirectiveRequest directiveRequest = DocumentUtils.getDocumentUserData(documentHandle);
        if (directiveRequest == null) {
            Log.wtf("ContextClientWrapper", "Unable to remove device context as documentUserData is null");
            return;
        }
        String presentationToken = directiveRequest.presentationToken;
        if (!TextUtils.isEmpty(presentationToken)) {
            JSONArray allowedDomains = AriaConfiguration.domainsAllowedForInstanceRemovalInDeviceContext;
            try {
                allowedDomains = this.settings.getConfig().getJSONArray("domainsAllowedForInstanceRemovalInDeviceContext");
            } catch (Exception e) {
                Log.w("AriaConfiguration",
                        "There was a problem reading domains allowed for instance removal in context from Arcus, falling back to default");
            }
            if (!AriaConfiguration.toStringList(allowedDomains).contains(presentationToken)) {
                contextClientHandle.post("removeDeviceContext(instance)", new RenderedDocumentStateUpdate(contextClientHandle, presentationToken, 0));
                return;
            }
        }
        contextClientHandle.post("removeDeviceContext", new DelegatingCallback(contextClientHandle, 10));
    }

    /**
     * Nothing is reported unless the document has user data with non-null dataSources. The
     * payload's presentation token is the request's windowId, and its dataSources become the only
     * entry of the visible-components array. Its commands, when present, fill the payload's data
     * sources. The domain check in addDeviceContext then uses the request's presentationToken, not
     * the windowId.
     */
    public final void reportDocumentState(DocumentHandle documentHandle) {
        Objects.requireNonNull(documentHandle, "documentHandle is marked non-null but is null");
        DirectiveRequest userData = DocumentUtils.getDocumentUserData(documentHandle);
        if (userData != null && userData.dataSources != null) {
            RenderedDocumentStatePayload.RenderedDocumentStatePayloadBuilder builder = RenderedDocumentStatePayload.builder();
            builder.presentationToken(userData.windowId).presentationSession(userData.presentationSession).versionName("AriaRuntimeLibrary-2026.2.144.0");
            builder.componentsVisibleOnScreenArray(new JSONArray().put(userData.dataSources));
            if (userData.commands != null) {
                builder.dataSources(userData.commands);
            }
            addDeviceContext(builder.build(), userData);
        }
    }
}
