package com.amazon.aria.utils;

/**
 * Hears whether a request succeeded; DelegatingCallback hands its boolean results to one.
 */
public interface ResultListener {
    void onResult(boolean result);
}
