// Stand-in for ExoPlayer 2's DynamicConcatenatingMediaSource: a list of sources played one after
// another, which may change while it plays.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public final class DynamicConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> mediaSources = new ArrayList<>();

    public DynamicConcatenatingMediaSource() {
    }

    public synchronized void addMediaSource(MediaSource mediaSource) {
        mediaSources.add(mediaSource);
    }

    public synchronized void removeMediaSource(int index) {
        mediaSources.remove(index);
    }

    public synchronized int getSize() {
        return mediaSources.size();
    }

    @Override
    public synchronized void addWindows(List<Window> windows) {
        for (MediaSource source : mediaSources) {
            source.addWindows(windows);
        }
    }
}
