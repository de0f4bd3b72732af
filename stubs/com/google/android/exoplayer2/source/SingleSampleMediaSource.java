// Stand-in for ExoPlayer 2's SingleSampleMediaSource: a side-loaded sample, such as a subtitle file.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;

public final class SingleSampleMediaSource extends UriMediaSource {
    public final Format format;
    public final long durationUs;

    public SingleSampleMediaSource(Uri uri, HttpDataSource.Factory dataSourceFactory, Format format, long durationUs) {
        super(uri, dataSourceFactory, null);
        this.format = format;
        this.durationUs = durationUs;
    }

    @Override
    protected void notifyLoadError(Window window, IOException error) {
    }
}
