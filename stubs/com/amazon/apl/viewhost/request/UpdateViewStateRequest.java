// Stand-in for the view library's UpdateViewStateRequest: how visible the bound document now is.
package com.amazon.apl.viewhost.request;

import com.amazon.apl.viewhost.primitives.DisplayState;

public final class UpdateViewStateRequest {
    private final DisplayState mDisplayState;
    private final UpdateViewStateCallback mCallback;

    private UpdateViewStateRequest(Builder builder) {
        mDisplayState = builder.mDisplayState;
        mCallback = builder.mCallback;
    }

    public static Builder builder() {
        return new Builder();
    }

    public DisplayState getDisplayState() {
        return mDisplayState;
    }

    public UpdateViewStateCallback getCallback() {
        return mCallback;
    }

    public interface UpdateViewStateCallback {
        void onComplete();
    }

    public static final class Builder {
        private DisplayState mDisplayState;
        private UpdateViewStateCallback mCallback;

        public Builder displayState(DisplayState displayState) {
            mDisplayState = displayState;
            return this;
        }

        /** The stand-in's documents run no clock for the rate to slow. */
        public Builder processingRate(double processingRate) {
            return this;
        }

        public Builder callback(UpdateViewStateCallback callback) {
            mCallback = callback;
            return this;
        }

        public UpdateViewStateRequest build() {
            return new UpdateViewStateRequest(this);
        }
    }
}
