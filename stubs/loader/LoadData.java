// Stand-in for an image-loading library's (Glide) model loader's load data: the source key and its fetcher.
package loader;

import data.DataFetcher;
import image.Key;

public final class LoadData {
    public final Key sourceKey;
    public final DataFetcher fetcher;

    public LoadData(Key sourceKey, DataFetcher fetcher) {
        this.sourceKey = sourceKey;
        this.fetcher = fetcher;
    }
}
