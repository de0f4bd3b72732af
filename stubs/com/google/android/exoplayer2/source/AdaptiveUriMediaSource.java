// Stand-in base of ExoPlayer 2's adaptive sources (DASH, HLS, SmoothStreaming): load errors go to an
// AdaptiveMediaSourceEventListener.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;

public abstract class AdaptiveUriMediaSource extends UriMediaSource {
    private final AdaptiveMediaSourceEventListener eventListener;

    protected AdaptiveUriMediaSource(Uri uri, HttpDataSource.Factory dataSourceFactory, Handler eventHandler,
                                     AdaptiveMediaSourceEventListener eventListener) {
        super(uri, dataSourceFactory, eventHandler);
        this.eventListener = eventListener;
    }

    @Override
    protected void notifyLoadError(Window window, IOException error) {
        // Format, load duration and bytes loaded are fixed at null or zero here; ExoPlayer reports
        // the real load's figures.
        if (eventListener != null) {
            eventListener.onLoadError(new DataSpec(window.uri), 1, C.TYPE_OTHER, null, 0, null,
                    window.startMs, window.endMs, SystemClock.elapsedRealtime(), 0, 0, error, false);
        }
    }
}
