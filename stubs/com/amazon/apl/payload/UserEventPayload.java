// Stand-in for the view library's UserEventPayload: a SendEvent's UserEvent; toString() is its JSON.
package com.amazon.apl.payload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEventPayload {

    public enum InteractionModes {
        INLINE,
        STANDARD
    }

    private final String mPresentationToken;
    private final JSONArray mArguments;
    private final JSONObject mComponents;
    private final JSONObject mSource;
    private final InteractionModes mInteractionMode;

    public UserEventPayload(String presentationToken, JSONArray arguments, JSONObject components, JSONObject source) {
        this(presentationToken, arguments, components, source, null);
    }

    public UserEventPayload(String presentationToken, JSONArray arguments, JSONObject components, JSONObject source,
            InteractionModes interactionMode) {
        mPresentationToken = presentationToken;
        mArguments = arguments;
        mComponents = components;
        mSource = source;
        mInteractionMode = interactionMode;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().putOpt("presentationToken", mPresentationToken).put("arguments", mArguments)
                    .put("components", mComponents).put("source", mSource)
                    .putOpt("interactionMode", mInteractionMode == null ? null : mInteractionMode.name()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
