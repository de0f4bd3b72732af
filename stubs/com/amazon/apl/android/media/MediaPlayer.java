// Stand-in for the view library's MediaPlayer: the engine's media component player; the stand-in renderer drives the app's players
// directly, so its compiled tasks do not run.
package com.amazon.apl.android.media;

public class MediaPlayer {
    public static void f(MediaPlayer player, boolean value) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }
}
