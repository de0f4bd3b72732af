// Stand-in for the view library's PrepareDocumentRequest: a document and its data to make ready
// before it is shown.
package com.amazon.apl.viewhost.request;

import com.amazon.apl.android.DocumentSession;
import com.amazon.apl.viewhost.config.DocumentOptions;
import com.amazon.apl.viewhost.primitives.Decodable;

public final class PrepareDocumentRequest {
    private final Decodable mDocument;
    private final Decodable mData;
    private final String mToken;
    private final DocumentOptions mDocumentOptions;
    private final DocumentSession mDocumentSession;

    private PrepareDocumentRequest(Builder builder) {
        mDocument = builder.mDocument;
        mData = builder.mData;
        mToken = builder.mToken;
        mDocumentOptions = builder.mDocumentOptions;
        mDocumentSession = builder.mDocumentSession;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Decodable getDocument() {
        return mDocument;
    }

    public Decodable getData() {
        return mData;
    }

    public String getToken() {
        return mToken;
    }

    public DocumentOptions getDocumentOptions() {
        return mDocumentOptions;
    }

    public DocumentSession getDocumentSession() {
        return mDocumentSession;
    }

    public static final class Builder {
        private Decodable mDocument;
        private Decodable mData;
        private String mToken;
        private DocumentOptions mDocumentOptions;
        private DocumentSession mDocumentSession;

        public Builder document(Decodable document) {
            mDocument = document;
            return this;
        }

        public Builder data(Decodable data) {
            mData = data;
            return this;
        }

        public Builder token(String token) {
            mToken = token;
            return this;
        }

        public Builder documentOptions(DocumentOptions documentOptions) {
            mDocumentOptions = documentOptions;
            return this;
        }

        public Builder documentSession(DocumentSession documentSession) {
            mDocumentSession = documentSession;
            return this;
        }

        public PrepareDocumentRequest build() {
            return new PrepareDocumentRequest(this);
        }
    }
}
