// Stand-in for ExoPlayer 2's ClippingMediaSource: plays [start, end) of its source's window.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

import java.util.ArrayList;
import java.util.List;

public final class ClippingMediaSource implements MediaSource {
    private final MediaSource mediaSource;
    private final long startPositionUs;
    private final long endPositionUs;

    /** endPositionUs is C.TIME_END_OF_SOURCE to play to the end. */
    public ClippingMediaSource(MediaSource mediaSource, long startPositionUs, long endPositionUs) {
        this.mediaSource = mediaSource;
        this.startPositionUs = startPositionUs;
        this.endPositionUs = endPositionUs;
    }

    @Override
    public void addWindows(List<Window> windows) {
        List<Window> inner = new ArrayList<>();
        mediaSource.addWindows(inner);
        long endMs = endPositionUs == C.TIME_END_OF_SOURCE ? C.TIME_END_OF_SOURCE : endPositionUs / 1000;
        for (Window window : inner) {
            windows.add(window.clip(startPositionUs / 1000, endMs));
        }
    }
}
