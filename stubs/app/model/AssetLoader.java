// Stand-in for an image-loading library's (Glide) loader of asset URIs.
package app.model;

import android.content.res.AssetManager;

public final class AssetLoader implements Loader {
    public final int kind;
    public final AssetManager assetManager;
    public final AssetFetcherFactory factory;

    public AssetLoader(int kind, AssetManager assetManager, AssetFetcherFactory factory) {
        this.kind = kind;
        this.assetManager = assetManager;
        this.factory = factory;
    }
}
