/*
 * Has no members, and no code outside it can construct one.
 */
package com.amazon.apl.model;

public final class ModelResources {
    private ModelResources() {
        // no-op
    }
}
