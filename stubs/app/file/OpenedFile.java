// Stand-in for an animation library's (Lottie) pair of a cached file's format and its open stream.
package app.file;

import app.belvavik.CacheFormat;

import java.io.FileInputStream;

public final class OpenedFile {
    public final CacheFormat format;
    public final FileInputStream stream;

    public OpenedFile(CacheFormat format, FileInputStream stream) {
        this.format = format;
        this.stream = stream;
    }
}
