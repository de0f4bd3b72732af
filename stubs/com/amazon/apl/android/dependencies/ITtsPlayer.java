// Stand-in for the view library's ITtsPlayer: plays a document's speech and reports its state and
// speech marks.
package com.amazon.apl.android.dependencies;

import com.amazon.apl.android.media.TextTrack;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

public interface ITtsPlayer {
    void prepare(String source, URL url);
    void prepare(String source, URL url, TextTrack textTrack);
    void prepare(String source, InputStream stream);
    void prepare(String source, InputStream stream, TextTrack textTrack);
    void play();
    void stop();
    void release();
    void setWordMarkListener(ISpeechMarksListener listener);
    void setStateChangeListener(IStateChangeListener listener);
    String getSource();

    interface ISpeechMarksListener {
        void onSpeechMark(SpeechMark mark);

        /** One speech mark: its type, start time (ms) and the text span it covers. */
        final class SpeechMark {
            public final String type;
            public final long time;
            public final int start;
            public final int end;
            public final String value;

            private SpeechMark(String type, long time, int start, int end, String value) {
                this.type = type;
                this.time = time;
                this.start = start;
                this.end = end;
                this.value = value;
            }

            public static SpeechMark create(JSONObject mark) {
                return new SpeechMark(mark.optString("type"), mark.optLong("time"), mark.optInt("start"),
                        mark.optInt("end"), mark.optString("value"));
            }
        }
    }

    interface IStateChangeListener {
        void onStateChange(AudioPlayerState state);

        enum AudioPlayerState {
            STATE_READY,
            STATE_ENDED,
            STATE_ERROR
        }
    }
}
