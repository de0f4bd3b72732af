// Stand-in for ExoPlayer 2's DefaultTrackSelector (MediaPlayer picks the tracks).
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector() {
    }
}
