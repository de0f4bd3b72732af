// Stand-in for an image-loading library's (Glide) fetcher of an asset file.
package app.fetch;

import android.content.res.AssetManager;

public final class AssetFetcher implements Fetcher {
    public final AssetManager assetManager;
    public final String path;
    public final int kind;

    public AssetFetcher(AssetManager assetManager, String path, int kind) {
        this.assetManager = assetManager;
        this.path = path;
        this.kind = kind;
    }
}
