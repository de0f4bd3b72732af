/*
 * Declares an empty final class whose private constructor blocks instantiation.
 */
package com.amazon.apl.rive.extension;

public final class ResourceConstants {

    private ResourceConstants() {
        // Prevent instantiation
    }
}
