// Stand-in for the view library's JsonStringDecodable: JSON text as a Decodable.
package com.amazon.apl.viewhost.primitives;

public class JsonStringDecodable implements Decodable {
    private final String mJson;

    public JsonStringDecodable(String json) {
        mJson = json;
    }

    @Override
    public boolean transcode(JsonTranscoder transcoder) {
        return transcoder.transcode(mJson);
    }

    @Override
    public String toString() {
        return mJson;
    }
}
