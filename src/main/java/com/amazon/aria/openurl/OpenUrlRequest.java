package com.amazon.aria.openurl;

import A0.h_2;

/**
 * An immutable pair of an open-URL result callback and the listener passed along with it.
 */
public final class OpenUrlRequest {
    public final h_2 callback;
    public final OpenUrlCallback2 listener;

    /**
     * Both references are stored as given, without null checks.
     */
    public OpenUrlRequest(final h_2 callback, final OpenUrlCallback2 listener) {
        this.callback = callback;
        this.listener = listener;
    }
}
