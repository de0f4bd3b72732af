// Stand-in for ExoPlayer 2's ExtractorMediaSource: a progressive media file.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;

public final class ExtractorMediaSource extends UriMediaSource {
    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final EventListener eventListener;

    /**
     * The extractors factory is ignored; MediaPlayer parses the container instead of ExoPlayer's
     * extractors.
     */
    public ExtractorMediaSource(Uri uri, HttpDataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        super(uri, dataSourceFactory, eventHandler);
        this.eventListener = eventListener;
    }

    @Override
    protected void notifyLoadError(Window window, IOException error) {
        if (eventListener != null) {
            eventListener.onLoadError(error);
        }
    }
}
