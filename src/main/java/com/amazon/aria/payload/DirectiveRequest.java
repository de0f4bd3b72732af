package com.amazon.aria.payload;

import com.amazon.apl.payload.PresentationSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mutable holder of a directive's contents. Fields stay null, false or 0 until assigned, and
 * nothing is validated here.
 */
public final class DirectiveRequest {
    public JSONArray commands;
    public JSONObject dataSources;
    public boolean autoDismiss;
    public int timeToLiveInMillis;
    public PresentationSession presentationSession;
    public String clientId;
    public String presentationUri;
    public String windowId;
    public String presentationToken;
    public EventLog eventLog;
    public TimingInfo timing;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Fills a request as the document's user data. Readers find the presentation URI in
     * presentationToken, the presentation token in windowId, the domain name in presentationUri,
     * the window instance id (empty until an embedded window is put) in clientId and the
     * initiator in timeToLiveInMillis.
     */
    public static final class Builder {
        private final DirectiveRequest request = new DirectiveRequest();

        public Builder setPresentationUri(String presentationUri) {
            request.presentationToken = presentationUri;
            return this;
        }

        public Builder setPresentationSession(PresentationSession presentationSession) {
            request.presentationSession = presentationSession;
            return this;
        }

        public Builder setTimingInfo(TimingInfo timing) {
            request.timing = timing;
            return this;
        }

        public Builder setDomainName(String domainName) {
            request.presentationUri = domainName;
            return this;
        }

        public Builder setPresentationToken(String presentationToken) {
            request.windowId = presentationToken;
            return this;
        }

        public Builder setDocId(String docId) {
            request.clientId = docId;
            return this;
        }

        public Builder setAutoDismissDocument(boolean autoDismiss) {
            request.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setDismissDocumentAfterDelayInMilliseconds(int delay) {
            request.timeToLiveInMillis = delay;
            return this;
        }

        public DirectiveRequest build() {
            return request;
        }
    }
}
