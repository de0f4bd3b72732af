// Stand-in for the view library's FinishDocumentRequest: ends a document.
package com.amazon.apl.viewhost.request;

public final class FinishDocumentRequest {
    private final String mToken;

    private FinishDocumentRequest(String token) {
        mToken = token;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getToken() {
        return mToken;
    }

    public static final class Builder {
        private String mToken;

        public Builder token(String token) {
            mToken = token;
            return this;
        }

        public FinishDocumentRequest build() {
            return new FinishDocumentRequest(mToken);
        }
    }
}
