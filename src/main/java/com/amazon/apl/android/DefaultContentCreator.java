package com.amazon.apl.android;

import com.amazon.apl.devtools.models.network.IDTNetworkRequestHandler;

/**
 * The default factory responsible for creating an {@link Content} object with the {@link
 * APLController}.
 */
public final class DefaultContentCreator implements APLController.IContentCreator {
    @Override
    public final Content create(
            String document,
            APLOptions options,
            Content.CallbackV2 callback,
            RootConfig rootConfig,
            IDTNetworkRequestHandler networkRequestHandler) {

        // Passes every argument through unchanged, so this factory adds nothing beyond what
        // Content.create does.
        return Content.create(document, options, callback, rootConfig, networkRequestHandler);
    }
}
