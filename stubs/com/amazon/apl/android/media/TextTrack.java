// Stand-in for the view library's TextTrack: a caption track of a media or speech source.
package com.amazon.apl.android.media;

public class TextTrack {

    private final String mUrl;

    public TextTrack(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
