package com.amazon.aria.network;

import S2.Q_2;

/**
 * Simplest response converter which returns the String representation of the response body.
 */
public final class ToStringResponseConverter extends ImportRequestHandler {
    public ToStringResponseConverter(NetworkRequestFactory requestFactory, ImportTracker importTracker) {
        super(requestFactory, importTracker);
    }

    @Override
    public final Object parseResponse(Q_2 response) {
        // Returns the body object's toString, not its decoded content as StringResponseConverter
        // does.
        return response.l.toString();
    }
}
