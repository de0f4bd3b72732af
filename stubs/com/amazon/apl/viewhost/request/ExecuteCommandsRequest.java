// Stand-in for the view library's ExecuteCommandsRequest: commands to run on a shown document.
package com.amazon.apl.viewhost.request;

import com.amazon.apl.viewhost.primitives.Decodable;

public final class ExecuteCommandsRequest {
    private final Decodable mCommands;
    private final String mToken;
    private final ExecuteCommandsCallback mCallback;

    private ExecuteCommandsRequest(Builder builder) {
        mCommands = builder.mCommands;
        mToken = builder.mToken;
        mCallback = builder.mCallback;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Decodable getCommands() {
        return mCommands;
    }

    /** The document's token: the commands run only on the document that carries it. */
    public String getToken() {
        return mToken;
    }

    public ExecuteCommandsCallback getCallback() {
        return mCallback;
    }

    /** Hears once the commands have all run, or that they were stopped. */
    public interface ExecuteCommandsCallback {
        void onComplete();

        void onTerminated();
    }

    public static final class Builder {
        private Decodable mCommands;
        private String mToken;
        private ExecuteCommandsCallback mCallback;

        public Builder commands(Decodable commands) {
            mCommands = commands;
            return this;
        }

        public Builder token(String token) {
            mToken = token;
            return this;
        }

        public Builder callback(ExecuteCommandsCallback callback) {
            mCallback = callback;
            return this;
        }

        public ExecuteCommandsRequest build() {
            return new ExecuteCommandsRequest(this);
        }
    }
}
