// Stand-in for an image-loading library's (Glide) factory of asset fetchers.
package app.model;

import android.content.res.AssetManager;

import app.fetch.Fetcher;

public interface AssetFetcherFactory {
    Fetcher buildAssetFetcher(AssetManager assetManager, String path);
}
