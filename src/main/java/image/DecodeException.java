/*
 * IOException for decode failures that carries a numeric code alongside its message and has no
 * cause.
 */
package image;

import java.io.IOException;

public final class DecodeException extends IOException {
    public final int code;

    public DecodeException(String message, int code) {
        super(message, null);
        this.code = code;
    }
}
