package app.cache;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Buffer pool.  Users use {@link #takeBuffer(int)} and {@link #returnBuffer(byte[])} in order to
 * obtain and return {@code byte[]}s that are at least as long as the requested capacity.
 */
public final class ByteArrayPool {
    /**
     * Used internally for length comparisons.
     */
    public static final ByteArrayComparator sizeComparator = new ByteArrayComparator();

    /**
     * Buffers ordered by recency.
     */
    public final ArrayList recentlyUsed;

    /**
     * Buffers ordered by length.
     */
    public final ArrayList buffersBySize;

    public int currentSize;
    public final int sizeLimit;

    public ByteArrayPool()
    {
        recentlyUsed = new ArrayList();
        buffersBySize = new ArrayList(64);
        currentSize = 0;
        // This limits the total bytes held in the pool; any single buffer larger than this is
        // never kept.
        sizeLimit = 4096;
    }

    /**
     * Returns a buffer from the pool if one is available.
     */
    public final synchronized byte[] takeBuffer(int bufferSize) {
        for(int i = 0; i < buffersBySize.size(); i++) {
            byte[] buffer = (byte[])buffersBySize.get(i);
            // buffersBySize is sorted ascending, so the first match is the smallest buffer that
            // fits. It may be longer than requested.
            if(buffer.length >= bufferSize) {
                currentSize = currentSize - buffer.length;
                buffersBySize.remove(i);
                recentlyUsed.remove(buffer);
                return buffer;
            }
        }

        // When nothing fits, a new array of exactly the requested size is returned, and it is not
        // counted in currentSize.
        return new byte[bufferSize];
    }

    public final synchronized void returnBuffer(byte[] buffer) {
        if(buffer == null || buffer.length > sizeLimit)
            return;
        recentlyUsed.add(buffer);
        int searchPos = Collections.binarySearch(buffersBySize, buffer, sizeComparator);
        // A negative result encodes the insertion point as -(point)-1; for example, -3 becomes 2.
        if(searchPos < 0)
            searchPos = -searchPos - 1;
        buffersBySize.add(searchPos, buffer);
        currentSize = currentSize + buffer.length;
        trimToSize();
    }

    public final synchronized void trimToSize() {
        while (currentSize > sizeLimit) {
            // The oldest returned buffers are evicted first until the total fits. For example,
            // with 3000 bytes pooled, returning 2000 more gives 5000, and evicting the 3000 leaves
            // 2000.
            byte removing[] = (byte[])recentlyUsed.remove(0);
            buffersBySize.remove(removing);
            currentSize = currentSize - removing.length;
        }

    }
}
