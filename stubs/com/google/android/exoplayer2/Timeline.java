// Stand-in for ExoPlayer 2's Timeline: the number of windows of the prepared media.
package com.google.android.exoplayer2;

public final class Timeline {
    private final int windowCount;

    public Timeline(int windowCount) {
        this.windowCount = windowCount;
    }
}
