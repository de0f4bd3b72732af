package com.amazon.aria.payload;

import com.amazon.apl.payload.ExtensionSettings;
import com.amazon.apl.payload.PresentationSession;

import lombok.Generated;

import org.json.JSONObject;

public class ProvideDocumentPayloadBuilder {
    public String presentationToken;
    public String document;
    public JSONObject dataSources;
    public PresentationSession presentationSession;
    public ExtensionSettings extensionSettings;
    public int timeToLiveInMillis;

    @Generated
    public ProvideDocumentPayloadBuilder() {
    }

    public ProvideDocumentPayloadBuilder setPresentationToken(String presentationToken) {
        this.presentationToken = presentationToken;
        return this;
    }

    public ProvideDocumentPayloadBuilder setDocument(String document) {
        this.document = document;
        return this;
    }

    public ProvideDocumentPayloadBuilder setDatasource(JSONObject dataSources) {
        this.dataSources = dataSources;
        return this;
    }

    public ProvideDocumentPayloadBuilder setPresentationSession(PresentationSession presentationSession) {
        this.presentationSession = presentationSession;
        return this;
    }

    public ProvideDocumentPayloadBuilder setExtensionSettings(ExtensionSettings extensionSettings) {
        this.extensionSettings = extensionSettings;
        return this;
    }

    public ProvideDocumentPayload build() {
        return new ProvideDocumentPayload(presentationToken, document, dataSources, presentationSession, extensionSettings, timeToLiveInMillis);
    }

    @Override
    public final String toString() {
        return "ProvideDocumentPayload.ProvideDocumentPayloadBuilder(presentationToken=" + this.presentationToken + ", presentationUri=null, document=" + this.document + ", dataSources=" + this.dataSources + ", presentationSession=" + this.presentationSession + ", " +
                "extensionSettings=" + this.extensionSettings + ", timeToLiveInMillis=" + this.timeToLiveInMillis + ")";
    }
}
