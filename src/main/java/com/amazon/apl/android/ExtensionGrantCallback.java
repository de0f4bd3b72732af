package com.amazon.apl.android;

/**
 * Callback adapter that delegates extension grant requests to {@link APLOptions}.
 */
public final class ExtensionGrantCallback
        implements ExtensionMediator.IExtensionGrantRequestCallback {

    /**
     * The grant decision is left entirely to APLOptions.
     */
    @Override
    public final boolean isExtensionGranted(String uri) {
        return APLOptions.isExtensionGranted(uri);
    }
}
