/*
 * Contract for checking whether a source can be decoded, then decoding it into a Resource at a
 * target width and height.
 */
package image;

import engine.Resource;

import java.io.IOException;

public interface ImageDecoder {
    boolean canDecode(Object source, Options options)
            throws IOException;

    Resource decode(Object source, int width, int height, Options options)
            throws IOException;
}
