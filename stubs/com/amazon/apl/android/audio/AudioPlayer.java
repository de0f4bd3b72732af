// Stand-in for the view library's AudioPlayer: the engine's speech player; the app's merged task classes name its compiled tasks, which the
// stand-in renderer (it drives the app's ITtsPlayer directly) does not run.
package com.amazon.apl.android.audio;

import com.amazon.apl.android.dependencies.ITtsPlayer;

public class AudioPlayer {
    public enum AudioPlayerEvent {
        PREPARED,
        PLAYING,
        ENDED
    }

    public static void a(AudioPlayer player) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }

    public static void b(AudioPlayer player, AudioPlayerEvent event) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }

    public static void c(AudioPlayer player, ITtsPlayer.ISpeechMarksListener.SpeechMark mark) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }
}
