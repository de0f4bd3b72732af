// Stand-in for the view library's RuntimeAudioPlayerFactory: speech players from a TTS provider.
package com.amazon.apl.android.audio;

import com.amazon.apl.android.providers.ITtsPlayerProvider;

public class RuntimeAudioPlayerFactory implements IAudioPlayerFactory {

    private final ITtsPlayerProvider mProvider;

    public RuntimeAudioPlayerFactory(ITtsPlayerProvider provider) {
        mProvider = provider;
    }

    @Override
    public ITtsPlayerProvider getTtsPlayerProvider() {
        return mProvider;
    }
}
