/*
 * Wraps a buffered stream and adds to bytesRead the count returned by each read call; an
 * end-of-stream result of -1 adds nothing.
 */
package app.cache;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

public final class CountingInputStream extends FilterInputStream {

    /**
     * length is stored as given and is never compared with bytesRead here.
     */
    public final long length;
    public long bytesRead;

    public CountingInputStream(BufferedInputStream in, long length) {
        super(in);
        this.length = length;
    }

    @Override
    public final int read(byte[] buffer, int byteOffset, int length) throws IOException {
        int result = super.read(buffer, byteOffset, length);
        if(result != -1)
            bytesRead += result;
        return result;
    }

    @Override
    public final int read() throws IOException {
        int result = super.read();
        if(result != -1)
            bytesRead++;
        return result;
    }
}
