// Stand-in for ExoPlayer 2's TrackGroupArray: the tracks of the current window (chosen by MediaPlayer).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public TrackGroupArray() {
    }
}
