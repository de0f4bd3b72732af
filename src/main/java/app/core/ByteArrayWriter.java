package app.core;

// ByteWriter backed by a caller-supplied byte array; write() stores its second argument as a byte
// at the current write position (size).
public final class ByteArrayWriter extends ByteWriter {
    public ByteArrayWriter(byte[] buffer, int capacity) {
        super(0);
        this.tag = 1;
        this.buffer = buffer;
        this.size = 0;
        this.limit = capacity;
    }

    @Override
    public final void write(int value, int tag) {
        // Stores tag, not value, and advances size, so repeated writes fill successive indices.
        this.buffer[this.size++] = (byte) tag;
    }
}
