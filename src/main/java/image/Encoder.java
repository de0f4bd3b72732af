/*
 * Contract for writing data to a file under given Options, reporting success as a boolean.
 */
package image;

import java.io.File;

public abstract interface Encoder {
    public abstract boolean encode(Object data, File file, Options options);
}
