/*
 * Payload for a document directive: document text, data sources, session, extension settings and a
 * time-to-live. fromJson fills a builder with defaults for anything missing and constructs the
 * payload from it. toJson writes the same keys back, so a parsed payload round-trips through
 * "datasources" and "timeToLiveInMillis".
 */
package com.amazon.aria.payload;

import com.amazon.apl.payload.BaseAPLPayload;
import com.amazon.apl.payload.ExtensionSettings;
import com.amazon.apl.payload.PresentationSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the payload within a ProvideDocument Aria directive.
 */
public final class ProvideDocumentPayload extends BaseAPLPayload {

    public final int timeToLiveInMillis;

    public ProvideDocumentPayload(final String presentationToken, final String document, final JSONObject dataSources, final PresentationSession presentationSession, final ExtensionSettings extensionSettings, final int timeToLiveInMillis) {
        super(presentationToken, null, document, dataSources, presentationSession, extensionSettings);
        this.timeToLiveInMillis = timeToLiveInMillis;
    }

    public static ProvideDocumentPayload fromJson(final JSONObject payloadJson) throws JSONException {
        // A missing token becomes an empty string, and that value is also passed to
        // PresentationSession.get.
        String presentationToken = payloadJson.optString("presentationToken", "");
        ExtensionSettings extensionSettings;
        ProvideDocumentPayloadBuilder payloadBuilder = new ProvideDocumentPayloadBuilder();
        payloadBuilder.presentationSession = PresentationSession.get(payloadJson.optJSONObject("presentationSession"), presentationToken);
        payloadBuilder.document = payloadJson.optString("document", "");
        payloadBuilder.presentationToken = presentationToken;
        // Absent or non-object datasources become an empty JSON object, so getDataSources is never
        // null on this path.
        payloadBuilder.dataSources = payloadJson.optJSONObject("datasources") != null ? payloadJson.optJSONObject("datasources") : new JSONObject("{}");
        // optInt yields 0 when the key is missing or not numeric.
        payloadBuilder.timeToLiveInMillis = payloadJson.optInt("timeToLiveInMillis");
        // Extension settings are read from the same presentationSession object as the session
        // itself.
        extensionSettings = ExtensionSettings.fromJson(payloadJson.optJSONObject("presentationSession"));
        payloadBuilder.extensionSettings = extensionSettings;
        return new ProvideDocumentPayload(payloadBuilder.presentationToken, payloadBuilder.document, payloadBuilder.dataSources, payloadBuilder.presentationSession, extensionSettings, payloadBuilder.timeToLiveInMillis);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The session is written merged with the extension settings. A null session, document or
        // data sources makes org.json's put drop that key.
        return super.toJson().put("presentationSession", getPresentationSession() != null ? getPresentationSession().withExtensionSettings(getExtensionSettings()) : null).put("document", getDocument()).put("datasources", getDataSources()).put("timeToLiveInMillis", timeToLiveInMillis);
    }
}
