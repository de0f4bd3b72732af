package app.core;

public abstract class ByteWriter {
    public int tag;
    public int limit;
    public int size;  // current write position
    public int position;
    public long stamp;
    public byte[] buffer;

    // The argument is not used.
    public ByteWriter(int unused) {
        this();
    }

    /**
     * Private, so subclasses have to call ByteWriter(int).
     */
    private ByteWriter() {}

    public abstract void write(int value, int tag);
}
