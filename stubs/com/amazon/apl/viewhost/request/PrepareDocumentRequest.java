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

    private PrepareDocumentRequest(Builder builder) {
        mDocument = builder.mDocument;
        mData = builder.mData;
        mToken = builder.mToken;
        mDocumentOptions = builder.mDocumentOptions;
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

    public static final class Builder {
        private Decodable mDocument;
        private Decodable mData;
        private String mToken;
        private DocumentOptions mDocumentOptions;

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

        /** Documents of one session share it; the stand-in keeps no state for it. */
        public Builder documentSession(DocumentSession documentSession) {
            return this;
        }

        public PrepareDocumentRequest build() {
            return new PrepareDocumentRequest(this);
        }
    }
}
