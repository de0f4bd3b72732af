// Stand-in for the view library's RenderDocumentPayload: the payload of a RenderDocument directive.
package com.amazon.apl.payload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenderDocumentPayload extends BaseAPLPayload {

    private final TimeoutType mTimeoutType;
    private final JSONObject mEnvironment;
    private final JSONArray mSupportedViewports;

    private RenderDocumentPayload(Builder builder) {
        super(builder.mPresentationToken, builder.mWindowId, builder.mDocument, builder.mDataSources,
                builder.mPresentationSession, builder.mExtensionSettings);
        mTimeoutType = builder.mTimeoutType;
        mEnvironment = builder.mEnvironment;
        mSupportedViewports = builder.mSupportedViewports;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Reads presentationToken, windowId, document, datasources, presentationSession (with its
     * extension settings), timeoutType (SHORT when absent), environment and supportedViewports.
     */
    public static RenderDocumentPayload fromJson(JSONObject payload) throws JSONException {
        String token = payload.optString("presentationToken", FIELD_EMPTY_FALLBACK_VALUE);
        Object document = payload.opt(FIELD_DOCUMENT);
        JSONObject dataSources = payload.optJSONObject(FIELD_DATASOURCES);
        JSONObject session = payload.optJSONObject(FIELD_PRESENTATION_SESSION);
        return builder().presentationToken(token).windowId(payload.optString("windowId", null))
                .document(document == null ? JSON_EMPTY_FALLBACK_VALUE : document.toString())
                .dataSources(dataSources == null ? new JSONObject() : dataSources)
                .presentationSession(PresentationSession.get(session, token))
                .extensionSettings(ExtensionSettings.fromJson(session))
                .timeoutType(TimeoutType.valueOf(payload.optString("timeoutType", TimeoutType.SHORT.name())))
                .environment(payload.optJSONObject("environment"))
                .supportedViewports(payload.optJSONArray("supportedViewports")).build();
    }

    public TimeoutType getTimeoutType() {
        return mTimeoutType;
    }

    public JSONObject getEnvironment() {
        return mEnvironment;
    }

    public JSONArray getSupportedViewports() {
        return mSupportedViewports;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJson().put(FIELD_DOCUMENT, getDocument()).put(FIELD_DATASOURCES, getDataSources())
                .put(FIELD_PRESENTATION_SESSION, getPresentationSession() == null ? null
                        : getPresentationSession().withExtensionSettings(getExtensionSettings()))
                .put("timeoutType", mTimeoutType.name()).putOpt("environment", mEnvironment)
                .putOpt("supportedViewports", mSupportedViewports);
    }

    public static final class Builder {
        private String mPresentationToken;
        private String mWindowId;
        private String mDocument;
        private JSONObject mDataSources;
        private PresentationSession mPresentationSession;
        private ExtensionSettings mExtensionSettings;
        private TimeoutType mTimeoutType = TimeoutType.SHORT;
        private JSONObject mEnvironment;
        private JSONArray mSupportedViewports;

        public Builder presentationToken(String presentationToken) {
            mPresentationToken = presentationToken;
            return this;
        }

        public Builder windowId(String windowId) {
            mWindowId = windowId;
            return this;
        }

        public Builder document(String document) {
            mDocument = document;
            return this;
        }

        public Builder dataSources(JSONObject dataSources) {
            mDataSources = dataSources;
            return this;
        }

        public Builder presentationSession(PresentationSession presentationSession) {
            mPresentationSession = presentationSession;
            return this;
        }

        public Builder extensionSettings(ExtensionSettings extensionSettings) {
            mExtensionSettings = extensionSettings;
            return this;
        }

        public Builder timeoutType(TimeoutType timeoutType) {
            mTimeoutType = timeoutType;
            return this;
        }

        public Builder environment(JSONObject environment) {
            mEnvironment = environment;
            return this;
        }

        public Builder supportedViewports(JSONArray supportedViewports) {
            mSupportedViewports = supportedViewports;
            return this;
        }

        public RenderDocumentPayload build() {
            return new RenderDocumentPayload(this);
        }
    }
}
