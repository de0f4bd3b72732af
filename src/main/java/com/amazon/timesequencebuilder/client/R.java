package com.amazon.timesequencebuilder.client;

/**
 * Generated at compile time by aapt. Used for accessing application resources, such as res/values/ and res/drawable/.
 */
public final class R {

    private R() {
    }
}
