// Stand-in for the view library's RuntimeMediaPlayerFactory: media players from a provider.
package com.amazon.apl.android.media;

import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;

public class RuntimeMediaPlayerFactory {

    private final AbstractMediaPlayerProvider mProvider;

    public RuntimeMediaPlayerFactory(AbstractMediaPlayerProvider provider) {
        mProvider = provider;
    }

    public AbstractMediaPlayerProvider getMediaPlayerProvider() {
        return mProvider;
    }
}
