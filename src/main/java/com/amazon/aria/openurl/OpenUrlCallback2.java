package com.amazon.aria.openurl;

/**
 * Marker interface for listeners passed along with open-URL requests.
 */
public interface OpenUrlCallback2 {
}
