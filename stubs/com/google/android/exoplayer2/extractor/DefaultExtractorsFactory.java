// Stand-in for ExoPlayer 2's DefaultExtractorsFactory (the container formats are MediaPlayer's).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
