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

    @Override
    public final String toString() {
        return "DirectiveToken.DirectiveTokenBuilder(presentationToken=" + this.presentationToken + ", presentationUri=" + this.presentationUri + ", windowId=" + this.windowId + ", clientId=" + this.clientId + ", presentationSession=" + this.presentationSession + ")";
    }
}
