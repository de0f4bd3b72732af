// Stand-in for ExoPlayer 2's MediaSource. The stand-in player plays a source as a list of windows,
// each one a URI that android.media.MediaPlayer plays (optionally clipped).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface MediaSource {
    /** Appends the windows this source plays, in order. */
    void addWindows(List<Window> windows);

    /** One playable window: a URI with its request headers and clip range. */
    final class Window {
        public final Uri uri;
        public final Map<String, String> headers;
        /** Start of the window in the media, in ms. */
        public final long startMs;
        /** End of the window in the media in ms, or C.TIME_END_OF_SOURCE. */
        public final long endMs;
        private final LoadErrorReporter errorReporter;

        public Window(Uri uri, Map<String, String> headers, long startMs, long endMs, LoadErrorReporter errorReporter) {
            this.uri = uri;
            this.headers = headers;
            this.startMs = startMs;
            this.endMs = endMs;
            this.errorReporter = errorReporter;
        }

        public Window clip(long startMs, long endMs) {
            return new Window(uri, headers, this.startMs + startMs,
                    endMs == C.TIME_END_OF_SOURCE ? endMs : this.startMs + endMs, errorReporter);
        }

        /** Tells the source's event listener that this window failed to load. */
        public void reportLoadError(IOException error) {
            if (errorReporter != null) {
                errorReporter.onLoadError(this, error);
            }
        }
    }

    interface LoadErrorReporter {
        void onLoadError(Window window, IOException error);
    }
}
