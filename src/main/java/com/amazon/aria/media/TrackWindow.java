/*
 * Records where one source-list entry sits in a concatenated group: the group, its inclusive first
 * and last player window, and its list position.
 */
package com.amazon.aria.media;

import app.config.ConfigTask;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.source.MediaSource;

public final class TrackWindow {
    public boolean ready;
    public ConfigTask sourceGroup;
    /**
     * Window numbers are inclusive and relative to sourceGroup; concatenateTracks shifts both.
     */
    public int firstWindow;
    public int lastWindow;
    public final MediaSource mediaSource;
    public final int trackIndex;
    public int windowOffset;

    public TrackWindow(@NonNull MediaSource mediaSource, @NonNull ConfigTask configTask, int index, int firstIndex, int lastIndex) {
        this.ready = false;
        this.windowOffset = -1;
        this.sourceGroup = configTask;
        this.firstWindow = firstIndex;
        this.lastWindow = lastIndex;
        this.trackIndex = index;
        this.mediaSource = mediaSource;
    }
}
