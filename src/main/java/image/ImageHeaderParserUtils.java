/*
 * Asks a list of ImageTypeParser objects, in list order, for an image's orientation or type from
 * one InputStream, and returns the first answer that is not -1 or UNKNOWN. Every parser reads from
 * the same marked stream, which is rewound after each attempt so the next parser starts from the
 * same position. A null stream or an empty parser list yields -1 or UNKNOWN.
 */
package image;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class ImageHeaderParserUtils {
    private ImageHeaderParserUtils() {
    }

    public static int getOrientation(ArrayPool arrayPool, InputStream is,
                                     ArrayList parsers) throws IOException {
        if (is == null) {
            return -1;
        }
        InputStream wrapper = is;
        // Mark and reset are needed so each parser can rewind, so a stream without them is wrapped
        // in a pooled buffered stream.
        if (!is.markSupported()) {
            wrapper = new RecyclableBufferedInputStream(is, arrayPool);
        }
        // The mark limit caps how far a parser may read while reset can still return to this
        // position.
        wrapper.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageTypeParser parser = (ImageTypeParser) parsers.get(i);
            try {
                int orientation = parser.getOrientation(wrapper, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // This runs on return and on a thrown exception as well, so the wrapper is back at
                // the mark even after a successful parse.
                wrapper.reset();
            }
        }
        return -1;
    }

    public static ImageHeaderParser$ImageType getType(ArrayPool arrayPool,
                                                      InputStream is, ArrayList parsers) throws IOException {
        if (is == null) {
            return ImageHeaderParser$ImageType.UNKNOWN;
        }
        InputStream wrapper = is;
        if (!is.markSupported()) {
            wrapper = new RecyclableBufferedInputStream(is, arrayPool);
        }
        wrapper.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageTypeParser parser = (ImageTypeParser) parsers.get(i);
            try {
                ImageHeaderParser$ImageType type = parser.getTypeFromStream(wrapper);
                if (type != ImageHeaderParser$ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                wrapper.reset();
            }
        }
        return ImageHeaderParser$ImageType.UNKNOWN;
    }
}
