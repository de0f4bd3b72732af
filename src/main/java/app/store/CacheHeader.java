/*
 * Holds a cached item's byte size, width, height and modification time. It stores them as a
 * 24-byte big-endian file in the order width, height, size, time. Equality and hashing use all
 * four fields.
 */
package app.store;

import java.util.Objects;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CacheHeader {
    public final long modified;
    public final long size;
    public final int width;
    public final int height;

    public CacheHeader(long size, int width, int height, long modified) {
        super();
        this.width = width;
        this.height = height;
        this.modified = modified;
        this.size = size;
    }

    /**
     * Reads the fields in the order save wrote them; a file shorter than 24 bytes makes a read
     * throw EOFException.
     */
    public static CacheHeader load(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int width = in.readInt();
            int height = in.readInt();
            long modified = in.readLong();
            long size = in.readLong();

            // The third long on disk is the size and the fourth is the time, so the swapped local
            // names and swapped arguments cancel out: size 100 and modified 5 are saved as 100
            // then 5, read as modified=100 and size=5, and passed as new CacheHeader(100, w, h,
            // 5), which restores both fields.
            return new CacheHeader(modified, width, height, size);
        }
    }

    public final void save(File file) throws IOException {
        //noinspection ResultOfMethodCallIgnored
        file.delete();

        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {

            out.writeInt(width);
            out.writeInt(height);
            out.writeLong(size);
            out.writeLong(modified);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || !(obj instanceof CacheHeader)) return false;

        CacheHeader that = (CacheHeader)obj;

        return this.height == that.height
               && this.modified == that.modified
               && this.width == that.width
               && this.size == that.size;
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, so equal headers get equal hashes.
        return Objects.hash(height, size, width, modified);
    }
}
