// Stand-in for ExoPlayer 2's HlsMediaSource: the playlist URI is handed to MediaPlayer, which plays HLS.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.AdaptiveUriMediaSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class HlsMediaSource extends AdaptiveUriMediaSource {
    public HlsMediaSource(Uri manifestUri, HttpDataSource.Factory dataSourceFactory, Handler eventHandler,
                          AdaptiveMediaSourceEventListener eventListener) {
        super(manifestUri, dataSourceFactory, eventHandler, eventListener);
    }
}
