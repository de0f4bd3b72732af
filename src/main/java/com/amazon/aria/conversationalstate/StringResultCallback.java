/*
 * Single-method callback that receives a string result, which may be null because
 * EndpointStateProvider passes cachedValue unchecked.
 */
package com.amazon.aria.conversationalstate;

public interface StringResultCallback {
    void onResult(String str);
}
