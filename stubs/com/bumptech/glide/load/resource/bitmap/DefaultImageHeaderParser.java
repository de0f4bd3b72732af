// Stand-in for Glide's DefaultImageHeaderParser pieces that the app's merged code names: the
// stream Reader (d skips bytes, h reads an unsigned byte, l an unsigned big-endian short) and the
// exception a Reader throws at the end of the stream.
package com.bumptech.glide.load.resource.bitmap;

import java.io.IOException;

public final class DefaultImageHeaderParser {
    private DefaultImageHeaderParser() {
    }

    public interface Reader {
        long d(long total) throws IOException;

        short h() throws IOException;

        int l() throws IOException;

        final class EndOfFileException extends IOException {
            public EndOfFileException() {
                super("Unexpectedly reached end of a file");
            }
        }
    }
}
