/*
 * Orders byte arrays by length alone, shorter first; arrays of equal length compare as equal
 * whatever their contents.
 */
package app.cache;

import java.util.Comparator;

/**
 * Compares buffers by length
 */
public class ByteArrayComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        byte[] lhsBuffer = (byte[]) lhs;
        byte[] rhsBuffer = (byte[]) rhs;
        return lhsBuffer.length - rhsBuffer.length;
    }
}
