// Stand-in for the view library's MediaPlayer: the engine's default media player; the stand-in renderer drives the app's players
// directly, so its compiled tasks do not run.
package com.amazon.apl.android.dependencies.impl;

public class MediaPlayer {
    public static void e(MediaPlayer player) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }
}
