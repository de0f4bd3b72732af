/*
 * Holds a byte array with an integer type code and a compressed flag, all in final fields.
 */
package app.store;

public final class ByteChunk {
    public final byte[] data;
    public final int type;
    public final boolean compressed;

    public ByteChunk(byte[] data, int type, boolean compressed) {
        super();
        this.type = type;
        this.data = data;
        this.compressed = compressed;
    }
}
