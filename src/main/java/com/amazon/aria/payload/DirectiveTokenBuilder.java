package com.amazon.aria.payload;

import com.amazon.apl.payload.PresentationSession;

import lombok.Generated;

public class DirectiveTokenBuilder {
    public String presentationToken;
    public String presentationUri;
    public String windowId;
    public String clientId;
    public PresentationSession presentationSession;

    @Generated
    public DirectiveTokenBuilder() {
    }

    public DirectiveTokenBuilder setPresentationToken(String presentationToken) {
        this.presentationToken = presentationToken;
        return this;
    }

    public DirectiveTokenBuilder setPresentationUri(String presentationUri) {
        this.presentationUri = presentationUri;
        return this;
    }

    public DirectiveTokenBuilder setWindowId(String windowId) {
        this.windowId = windowId;
        return this;
    }

    public DirectiveTokenBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public DirectiveTokenBuilder setPresentationSession(PresentationSession presentationSession) {
        this.presentationSession = presentationSession;
        return this;
    }

    public DirectiveToken build() {
        return new DirectiveToken(presentationToken, presentationUri, windowId, clientId, presentationSession);
    }

    @Override
    public final String toString() {
        return "DirectiveToken.DirectiveTokenBuilder(presentationToken=" + this.presentationToken + ", presentationUri=" + this.presentationUri + ", windowId=" + this.windowId + ", clientId=" + this.clientId + ", presentationSession=" + this.presentationSession + ")";
    }
}
