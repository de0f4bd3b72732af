package com.amazon.userperceivedfatals.api;

/**
 * Holder class for resource IDs; declares none.
 */
public final class ResourceIds {

    /**
     * Private constructor keeps this holder from being instantiated.
     */
    private ResourceIds() { }

}
