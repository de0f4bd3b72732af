/*
 * Turns viewhost requests from a prepared document into events posted on the event client handle.
 * Each path first reads the document's DirectiveRequest and fails the request when it is missing.
 * User events build a UserEventPayload through preparePayload and refresh the document's device
 * context before posting. Fetches and runtime errors build a JSON payload and share
 * sendDocumentEvent. The posted metadata carries the request's presentationToken as its
 * presentation URI, while the payloads carry its windowId.
 */
package com.amazon.aria.utils;

import amazon.speech.simclient.event.EventMetadata;

import android.util.Log;

import sampling.AriaCallbackHandler;

import com.amazon.apl.payload.UserEventPayload;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.message.action.FetchDataRequest;
import com.amazon.apl.viewhost.message.action.ReportRuntimeErrorRequest;
import com.amazon.apl.viewhost.message.action.SendUserEventRequest;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.conversationalstate.ClientCommand;
import com.amazon.aria.conversationalstate.ClientHandleFactory;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.payload.DirectiveRequest;

import com.amazon.aria.conversationalstate.DisplayClientHandle;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

public final class EventClientWrapper {
    public static final UserEventPayload.InteractionModes defaultMode = UserEventPayload.InteractionModes.INLINE;
    /**
     * Maps a list's data type to the event that loads more items. Both spellings of each type are
     * listed because lookup is an exact, case-sensitive HashMap get. Any other type has no entry.
     */
    public static final HashMap eventNameMap;
    public final ClientHandleFactory handleFactory;

    static {
        HashMap hashMap = new HashMap();
        eventNameMap = hashMap;
        hashMap.put("dynamicIndexList", "LoadIndexListData");
        hashMap.put("dynamicTokenList", "LoadTokenListData");
        hashMap.put("DYNAMIC_TOKEN_LIST", "LoadTokenListData");
        hashMap.put("DYNAMIC_INDEX_LIST", "LoadIndexListData");
    }

    public EventClientWrapper(ClientHandleFactory clientHandleFactory) {
        this.handleFactory = clientHandleFactory;
    }

    /**
     * Returns null when the arguments, components, source or the document's user data is missing;
     * flags may be absent. It is declared to throw JSONException, which sendEvent catches.
     */
    public static UserEventPayload preparePayload(SendUserEventRequest sendUserEventRequest, String presentationToken) throws JSONException {
        Objects.requireNonNull(sendUserEventRequest, "message is marked non-null but is null");
        Object[] arguments = sendUserEventRequest.getArguments();
        Map<String, Object> componentsMap = sendUserEventRequest.getComponents();
        Map<String, Object> sourceMap = sendUserEventRequest.getSource();
        Map flags = sendUserEventRequest.getFlags();
        DirectiveRequest metadata = DocumentUtils.getDocumentUserData(sendUserEventRequest.getDocument());
        if (arguments != null && componentsMap != null && sourceMap != null && metadata != null) {
            JSONArray argumentsArray = new JSONArray(arguments);
            JSONObject componentsObject = new JSONObject(componentsMap);
            JSONObject sourceObject = new JSONObject(sourceMap);
            boolean isNowPlaying = "presentation://amzn1.as-tt.v1.Domain:Application:Music/NowPlaying".equals(presentationToken);
            // The now playing presentation sends no interaction mode unless one is requested
            UserEventPayload.InteractionModes interactionModes = !isNowPlaying ? defaultMode : null;
            // InteractionModality takes priority over interactionMode. Example: flags
            // {interactionMode: inline} give INLINE. A key present with a null value falls through
            // to the other key; if both give null, String.valueOf yields null, uppercased to NULL.
            // A value with no matching constant fails valueOf and keeps the mode chosen above,
            // which is null for the now-playing token.
            if (flags != null && (flags.containsKey("InteractionModality") || flags.containsKey("interactionMode"))) {
                Object requestedMode = flags.get("InteractionModality");
                if (requestedMode == null) {
                    requestedMode = flags.get("interactionMode");
                }
                String modeName = String.valueOf(requestedMode).toUpperCase();
                try {
                    interactionModes = UserEventPayload.InteractionModes.valueOf(modeName);
                } catch (IllegalArgumentException e) {
                    Log.w("EventClientWrapper", "Requested interaction mode not supported. Defaulting to " + defaultMode);
                }
            }
            String windowId = metadata.windowId;
            // An empty window id is sent as null rather than as an empty string.
            if (TextUtils.isEmpty(windowId)) {
                windowId = null;
            }
            // With no mode, the payload is built with the constructor that takes none.
            if (interactionModes != null) {
                return new UserEventPayload(windowId, argumentsArray, componentsObject, sourceObject, interactionModes);
            }
            return new UserEventPayload(windowId, argumentsArray, componentsObject, sourceObject);
        }
        return null;
    }

    /**
     * Missing user data fails the request. A null payload or a JSONException is logged, and
     * nothing is posted. Otherwise the document's state is reported as device context, through the
     * ContextClientWrapper from the application component, before the UserEvent is posted. The
     * callback handler built around the request is attached to that post.
     */
    public final void sendEvent(SendUserEventRequest sendUserEventRequest) {
        DisplayClientHandle eventClientHandle = this.handleFactory.eventHandle();
        DocumentHandle document = sendUserEventRequest.getDocument();
        DirectiveRequest userData = DocumentUtils.getDocumentUserData(document);
        if (userData == null) {
            sendUserEventRequest.fail("Unable to get correct UserData from UserDataHolder");
            return;
        }
        String presentationToken = userData.presentationToken;
        AriaCallbackHandler ariaCallbackHandler = new AriaCallbackHandler(sendUserEventRequest, 19);
        UserEventPayload userEventPayload;
        try {
            userEventPayload = preparePayload(sendUserEventRequest, presentationToken);
            if (userEventPayload == null) {
                Log.e("EventClientWrapper", "Could not prepare send event payload.");
                return;
            }
        } catch (JSONException e) {
            Log.e("EventClientWrapper", "Error occurred while preparing send event payload.");
            return;
        }
        ((ContextClientWrapper) ((ApplicationComponent) AriaGlobals.INSTANCE.component).contextClientProvider.get()).reportDocumentState(document);
        EventMetadata metadata = new EventMetadata.Builder().setNamespace("Alexa.Presentation.APL").setName("UserEvent").setPresentationUri(presentationToken).build();
        eventClientHandle.post("sendEvent", new ClientCommand(eventClientHandle, metadata, userEventPayload.toString(), ariaCallbackHandler, 0));
    }

    /**
     * A prepared document's dynamic list asks for more items: sent as the list's load event
     * (LoadIndexListData or LoadTokenListData) with the request's parameters and the document's
     * presentation token. An unknown list type or a document without user data fails the request.
     */
    public final void onDataSourceFetchRequest(FetchDataRequest fetchDataRequest) {
        String eventName = (String) eventNameMap.get(fetchDataRequest.getDataType());
        DirectiveRequest userData = DocumentUtils.getDocumentUserData(fetchDataRequest.getDocument());
        if (eventName == null || userData == null) {
            fetchDataRequest.fail("Unsupported data source type or missing user data: " + fetchDataRequest.getDataType());
            return;
        }
        try {
            Map<String, Object> parameters = fetchDataRequest.getParameters();
            // Null parameters become an empty object. A parameter named presentationToken is
            // replaced by the window id, because put overwrites an existing key.
            JSONObject payload = new JSONObject(parameters == null ? new HashMap() : parameters)
                    .put("presentationToken", userData.windowId);
            sendDocumentEvent(eventName, payload, userData);
            // Success is reported as soon as the event is posted. The post has no callback, so
            // nothing later changes the answer.
            fetchDataRequest.succeed();
        } catch (JSONException e) {
            Log.e("EventClientWrapper", "Error occurred while preparing fetch event.", e);
            fetchDataRequest.fail(e.getMessage());
        }
    }

    /**
     * The errors a prepared document met go out as a RuntimeError event with its presentation
     * token. A document without user data fails the request.
     */
    public final void sendRuntimeError(ReportRuntimeErrorRequest reportRuntimeErrorRequest) {
        DirectiveRequest userData = DocumentUtils.getDocumentUserData(reportRuntimeErrorRequest.getDocument());
        if (userData == null) {
            reportRuntimeErrorRequest.fail("Unable to get correct UserData from UserDataHolder");
            return;
        }
        try {
            // The errors from the request are stored as given under errors, beside the window id.
            JSONObject payload = new JSONObject().put("presentationToken", userData.windowId)
                    .put("errors", reportRuntimeErrorRequest.getErrors());
            sendDocumentEvent("RuntimeError", payload, userData);
            reportRuntimeErrorRequest.succeed();
        } catch (JSONException e) {
            Log.e("EventClientWrapper", "Error occurred while preparing runtime error event.", e);
            reportRuntimeErrorRequest.fail(e.getMessage());
        }
    }

    /**
     * Shared by fetches and runtime errors. The event name varies while the namespace is fixed,
     * and the null callback means no result of the post comes back here.
     */
    private void sendDocumentEvent(String name, JSONObject payload, DirectiveRequest userData) {
        DisplayClientHandle eventClientHandle = this.handleFactory.eventHandle();
        EventMetadata metadata = new EventMetadata.Builder().setNamespace("Alexa.Presentation.APL").setName(name)
                .setPresentationUri(userData.presentationToken).build();
        eventClientHandle.post("sendEvent", new ClientCommand(eventClientHandle, metadata, payload.toString(), null, 0));
    }
}
