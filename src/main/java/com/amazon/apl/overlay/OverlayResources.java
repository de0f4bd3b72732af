/*
 * Carries no fields or methods and exists only as a type.
 */
package com.amazon.apl.overlay;

/*
 * Prevent instantiation.
 */
public final class OverlayResources {
    private OverlayResources() {
    }
}
