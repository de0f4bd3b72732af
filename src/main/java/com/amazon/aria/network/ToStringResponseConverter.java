package com.amazon.aria.network;

import okhttp3.Response;

/**
 * Simplest response converter which returns the String representation of the response body.
 */
public final class ToStringResponseConverter extends ImportRequestHandler {
    public ToStringResponseConverter(NetworkRequestFactory requestFactory, ImportTracker importTracker) {
        super(requestFactory, importTracker);
    }

    @Override
    public final Object parseResponse(Response response) {
        // Returns the body object's toString, not its decoded content as StringResponseConverter
        // does.
        return response.body().toString();
    }
}
