// Stand-in for the view library's ResultPayload: the outcome of a local render request.
package com.amazon.apl.payload;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class ResultPayload {
    private final long mCachedPayloadId;
    private final RequestResult mRequestResult;
    private final String mFailureReason;
    private final RenderDocumentPayload mRenderDocumentPayload;
}
