// Stand-in base of the ExoPlayer 2 sources that load one URI: one window, with load errors posted
// to the source's listener on its handler.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.List;

public abstract class UriMediaSource implements MediaSource {
    private final Uri uri;
    private final HttpDataSource.Factory dataSourceFactory;
    private final Handler eventHandler;

    protected UriMediaSource(Uri uri, HttpDataSource.Factory dataSourceFactory, Handler eventHandler) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
    }

    @Override
    public void addWindows(List<Window> windows) {
        windows.add(new Window(uri, dataSourceFactory.getDefaultRequestProperties().getSnapshot(), 0,
                C.TIME_END_OF_SOURCE, (window, error) -> {
                    if (eventHandler != null) {
                        eventHandler.post(() -> notifyLoadError(window, error));
                    }
                }));
    }

    /** Calls the source's listener, on the source's handler. */
    protected abstract void notifyLoadError(Window window, IOException error);
}
