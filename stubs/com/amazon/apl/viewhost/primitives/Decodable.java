// Stand-in for the view library's viewhost Decodable: a value the viewhost hands over (JSON text).
package com.amazon.apl.viewhost.primitives;

public interface Decodable {
    /** Gives the value to the transcoder; false when it could not be read. */
    boolean transcode(JsonTranscoder transcoder);
}
