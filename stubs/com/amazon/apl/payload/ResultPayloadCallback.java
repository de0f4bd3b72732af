// Stand-in for the view library's ResultPayloadCallback.
package com.amazon.apl.payload;

public interface ResultPayloadCallback {
    void onResult(ResultPayload resultPayload);

    void onFailure(ResultPayload resultPayload);
}
