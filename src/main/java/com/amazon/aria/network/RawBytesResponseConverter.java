package com.amazon.aria.network;

import okhttp3.Response;

import java.io.IOException;

/**
 * Converts a response by reading the raw content of its body.
 */
public final class RawBytesResponseConverter extends ImportRequestHandler {
    public RawBytesResponseConverter(NetworkRequestFactory requestFactory, ImportTracker importTracker) {
        super(requestFactory, importTracker);
    }

    @Override
    public final Object parseResponse(Response response) throws IOException {
        // Returns the body's f() result unchanged, the same as BytesResponseConverter.
        return response.body().bytes();
    }
}
