// Stand-in for the view library's UpdateDataSourceRequest: new data for one of a document's
// dynamic data sources.
package com.amazon.apl.viewhost.request;

import com.amazon.apl.viewhost.primitives.Decodable;

public final class UpdateDataSourceRequest {
    private final Decodable mData;
    private final String mType;
    private final String mToken;
    private final UpdateDataSourceCallback mCallback;

    private UpdateDataSourceRequest(Builder builder) {
        mData = builder.mData;
        mType = builder.mType;
        mToken = builder.mToken;
        mCallback = builder.mCallback;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Decodable getData() {
        return mData;
    }

    /** The data source type, for instance dynamicIndexList. */
    public String getType() {
        return mType;
    }

    public String getToken() {
        return mToken;
    }

    public UpdateDataSourceCallback getCallback() {
        return mCallback;
    }

    public interface UpdateDataSourceCallback {
        void onSuccess();

        void onFailure(String reason);
    }

    public static final class Builder {
        private Decodable mData;
        private String mType;
        private String mToken;
        private UpdateDataSourceCallback mCallback;

        public Builder data(Decodable data) {
            mData = data;
            return this;
        }

        public Builder type(String type) {
            mType = type;
            return this;
        }

        public Builder token(String token) {
            mToken = token;
            return this;
        }

        public Builder callback(UpdateDataSourceCallback callback) {
            mCallback = callback;
            return this;
        }

        public UpdateDataSourceRequest build() {
            return new UpdateDataSourceRequest(this);
        }
    }
}
