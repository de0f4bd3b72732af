/*
 * Holds the four int settings of an audio focus request, set together by the full constructor or
 * left at zero by the empty one.
 */
package com.amazon.aria.media;

public final class AudioFocusConfiguration {
    public int usage;
    public int contentType;
    public int streamType;
    public int durationHint;

    public AudioFocusConfiguration(int usage, int contentType, int streamType, int durationHint) {
        this.usage = usage;
        this.contentType = contentType;
        this.streamType = streamType;
        this.durationHint = durationHint;
    }

    public AudioFocusConfiguration() {
    }
}
