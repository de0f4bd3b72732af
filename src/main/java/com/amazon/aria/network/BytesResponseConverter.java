/*
 * Supplies the response-parsing step for an ImportRequestHandler by reading a network response's
 * whole body into a byte array.
 */
package com.amazon.aria.network;

import okhttp3.Response;

import java.io.IOException;

public final class BytesResponseConverter extends ImportRequestHandler {
    public BytesResponseConverter(NetworkRequestFactory requestFactory, ImportTracker importTracker) {
        super(requestFactory, importTracker);
    }

    @Override
    public final Object parseResponse(Response response) throws IOException {
        return response.body().bytes();
    }
}
