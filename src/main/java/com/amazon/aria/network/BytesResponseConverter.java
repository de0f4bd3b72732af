package com.amazon.aria.network;

import S2.Q_2;

import java.io.IOException;

/**
 * Converter whose parseResponse result is exactly what RawBytesResponseConverter returns.
 */
public final class BytesResponseConverter extends ImportRequestHandler {
    public BytesResponseConverter(NetworkRequestFactory requestFactory, ImportTracker importTracker) {
        super(requestFactory, importTracker);
    }

    @Override
    public final Object parseResponse(Q_2 response) throws IOException {
        return response.l.f();
    }
}
