package com.amazon.aria.openurl;

import app.latency.DelegatingCallback;

/**
 * This interface defines the requirements for classes that handle OpenURL
 * events, and provide a callback with the appropriate status when the result
 * is available.
 */
public interface OpenUrlRouter {
    /**
     * Routes an open-URL request and reports the outcome through the given callback.
     * @param url the URL to open
     * @param callback receives the result of this operation
     * @param listener listener passed along with the request
     */
    void route(String url, DelegatingCallback callback, OpenUrlCallback2 listener);
}
