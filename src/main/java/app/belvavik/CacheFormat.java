/*
 * Names the two cache file formats; each holds its file extension, which toString also returns.
 */
package app.belvavik;

public enum CacheFormat {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    CacheFormat(String extension) {
        this.extension = extension;
    }

    @Override
    public final String toString() {
        return extension;
    }
}
