// Stand-in for the view library's UpdateViewStateRequest: how visible the bound document now is
// and how fast it may run.
package com.amazon.apl.viewhost.request;

import com.amazon.apl.viewhost.primitives.DisplayState;

public final class UpdateViewStateRequest {
    private final DisplayState mDisplayState;
    private final Double mProcessingRate;
    private final UpdateViewStateCallback mCallback;

    private UpdateViewStateRequest(Builder builder) {
        mDisplayState = builder.mDisplayState;
        mProcessingRate = builder.mProcessingRate;
        mCallback = builder.mCallback;
    }

    public static Builder builder() {
        return new Builder();
    }

    public DisplayState getDisplayState() {
        return mDisplayState;
    }

    /** Frames a second relative to normal: 0 stops the document's clock, negative leaves it. */
    public Double getProcessingRate() {
        return mProcessingRate;
    }

    public UpdateViewStateCallback getCallback() {
        return mCallback;
    }

    public interface UpdateViewStateCallback {
        void onComplete();
    }

    public static final class Builder {
        private DisplayState mDisplayState;
        private Double mProcessingRate;
        private UpdateViewStateCallback mCallback;

        public Builder displayState(DisplayState displayState) {
            mDisplayState = displayState;
            return this;
        }

        public Builder processingRate(double processingRate) {
            mProcessingRate = processingRate;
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
