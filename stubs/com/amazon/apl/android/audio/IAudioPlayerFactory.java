// Stand-in for the view library's IAudioPlayerFactory: where speech players come from.
package com.amazon.apl.android.audio;

import com.amazon.apl.android.providers.ITtsPlayerProvider;

public interface IAudioPlayerFactory {
    ITtsPlayerProvider getTtsPlayerProvider();
}
