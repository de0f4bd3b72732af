package com.amazon.aria.media;

import lombok.Generated;

public class AudioFocusConfigBuilder {
    public int usage;
    public int contentType;
    public int streamType;
    public int durationHint;

    @Generated
    public AudioFocusConfigBuilder() {
    }

    @Override
    public final String toString() {
        return "AudioFocusController.AudioFocusConfiguration.AudioFocusConfigurationBuilder(usage=" +
                this.usage +
                ", contentType=" +
                this.contentType +
                ", streamType=" +
                this.streamType +
                ", durationHint=" +
                this.durationHint +
                ")";
    }
}
