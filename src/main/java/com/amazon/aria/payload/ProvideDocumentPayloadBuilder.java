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

    @Override
    public final String toString() {
        return "ProvideDocumentPayload.ProvideDocumentPayloadBuilder(presentationToken=" + this.presentationToken + ", presentationUri=null, document=" + this.document + ", dataSources=" + this.dataSources + ", presentationSession=" + this.presentationSession + ", " +
                "extensionSettings=" + this.extensionSettings + ", timeToLiveInMillis=" + this.timeToLiveInMillis + ")";
    }
}
