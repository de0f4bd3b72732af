// Stand-in for ExoPlayer 2's LoopingMediaSource: its source's windows, loopCount times over.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource childSource;
    private final int loopCount;

    public LoopingMediaSource(MediaSource childSource, int loopCount) {
        this.childSource = childSource;
        this.loopCount = loopCount;
    }

    @Override
    public void addWindows(List<Window> windows) {
        List<Window> inner = new ArrayList<>();
        childSource.addWindows(inner);
        // A count of zero or less adds nothing here; ExoPlayer rejects it.
        for (int i = 0; i < loopCount; i++) {
            windows.addAll(inner);
        }
    }
}
