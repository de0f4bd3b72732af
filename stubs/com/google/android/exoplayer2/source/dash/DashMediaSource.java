// Stand-in for ExoPlayer 2's DashMediaSource: the manifest URI is handed to MediaPlayer as it is.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.AdaptiveUriMediaSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class DashMediaSource extends AdaptiveUriMediaSource {
    public DashMediaSource(Uri manifestUri, HttpDataSource.Factory manifestDataSourceFactory,
                           DefaultDashChunkSource.Factory chunkSourceFactory, Handler eventHandler,
                           AdaptiveMediaSourceEventListener eventListener) {
        super(manifestUri, manifestDataSourceFactory, eventHandler, eventListener);
    }
}
