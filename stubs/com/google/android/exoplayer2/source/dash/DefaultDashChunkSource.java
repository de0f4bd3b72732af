// Stand-in for ExoPlayer 2's DefaultDashChunkSource (only its factory is named by the app).
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class DefaultDashChunkSource {
    private DefaultDashChunkSource() {
    }

    public static final class Factory {
        public final HttpDataSource.Factory dataSourceFactory;

        public Factory(HttpDataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
