// Stand-in for the view library's MediaSources value type; the present AutoValue_MediaSources implements it.
package com.amazon.apl.android.primitive;

import com.amazon.apl.android.media.TextTrack;

import java.util.List;
import java.util.Map;

public abstract class MediaSources {
    public abstract List<MediaSources.MediaSource> list();

    public static MediaSources create(List<MediaSource> list) {
        return new AutoValue_MediaSources(list);
    }

    public abstract static class MediaSource {
        public abstract String url();
        public abstract int duration();
        public abstract int repeatCount();
        public abstract int offset();
        public abstract Map<String,String> headers();
        public abstract List<TextTrack> textTracks();

        /** A source with no duration limit, repeat, offset, headers or text tracks until set. */
        public static Builder builder() {
            return new AutoValue_MediaSources_MediaSource.Builder().duration(0).repeatCount(0).offset(0)
                    .headers(java.util.Collections.emptyMap()).textTracks(java.util.Collections.emptyList());
        }

        public abstract static class Builder {
            public abstract MediaSources.MediaSource.Builder url(String url);
            public abstract MediaSources.MediaSource.Builder duration(int duration);
            public abstract MediaSources.MediaSource.Builder repeatCount(int repeatCount);
            public abstract MediaSources.MediaSource.Builder offset(int offset);
            public abstract MediaSources.MediaSource.Builder headers(Map<String,String> headers);
            public abstract MediaSources.MediaSource.Builder textTracks(List<TextTrack> textTracks);
            public abstract MediaSources.MediaSource build();
        }
    }
}
