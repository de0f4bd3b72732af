// Stand-in for ExoPlayer 2's TrackSelectionArray: the selected tracks (chosen by MediaPlayer).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public TrackSelectionArray() {
    }
}
