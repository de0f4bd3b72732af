package com.amazon.aria.openurl;

import app.latency.DelegatingCallback;

/**
 * An immutable pair of an open-URL result callback and the listener passed along with it.
 */
public final class OpenUrlRequest {
    public final DelegatingCallback callback;
    public final OpenUrlCallback2 listener;

    /**
     * Both references are stored as given, without null checks.
     */
    public OpenUrlRequest(final DelegatingCallback callback, final OpenUrlCallback2 listener) {
        this.callback = callback;
        this.listener = listener;
    }
}
