// Stand-in for an I/O library's (Okio) in-memory byte buffer.
package bytes;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class Buffer {
    private byte[] bytes = new byte[64];
    private int head;
    public long size;

    private void write(byte[] data) {
        int end = head + (int) size;
        if (end + data.length > bytes.length) {
            bytes = Arrays.copyOfRange(bytes, head, Math.max(2 * bytes.length, (int) size + data.length));
            head = 0;
            end = (int) size;
        }
        System.arraycopy(data, 0, bytes, end, data.length);
        size += data.length;
    }

    public Buffer writeByte(int b) {
        write(new byte[] {(byte) b});
        return this;
    }

    public Buffer writeUtf8(String text) {
        write(text.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /**
     * Out-of-range indices throw StringIndexOutOfBoundsException from substring in this stub,
     * while Okio's ranged writeUtf8 checks them first and throws IllegalArgumentException.
     */
    public Buffer writeUtf8Range(int beginIndex, int endIndex, String text) {
        return writeUtf8(text.substring(beginIndex, endIndex));
    }

    public byte readByte() throws EOFException {
        if (size == 0) {
            throw new EOFException();
        }
        size--;
        return bytes[head++];
    }

    public ByteString readByteString(long count) throws EOFException {
        if (count > size) {
            throw new EOFException();
        }
        ByteString result = new ByteString(Arrays.copyOfRange(bytes, head, head + (int) count));
        head += (int) count;
        size -= count;
        return result;
    }
}
