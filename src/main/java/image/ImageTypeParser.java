package image;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Contract for one header parser: it detects an image type from a ByteBuffer or an InputStream,
 * and reads orientation from a stream using an ArrayPool for buffers.
 */
public interface ImageTypeParser {
    ImageHeaderParser$ImageType getTypeFromBuffer(ByteBuffer buffer)
            throws IOException;

    int getOrientation(InputStream is, ArrayPool pool)
            throws IOException;

    ImageHeaderParser$ImageType getTypeFromStream(InputStream is)
            throws IOException;
}
