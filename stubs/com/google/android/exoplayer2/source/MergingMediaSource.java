// Stand-in for ExoPlayer 2's MergingMediaSource: the first source gives the windows; the others
// (side-loaded subtitles) are not rendered by the stand-in player.
package com.google.android.exoplayer2.source;

import java.util.List;

public final class MergingMediaSource implements MediaSource {
    private final MediaSource[] mediaSources;

    public MergingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public void addWindows(List<Window> windows) {
        mediaSources[0].addWindows(windows);
    }
}
