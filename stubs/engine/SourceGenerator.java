// Stand-in for an image-loading library's (Glide) source generator: the load in progress, its helper and the callback it reports to.
package engine;

import data.DataFetcher;
import image.Key;
import load.DataSource;
import loader.LoadData;

public class SourceGenerator {
    public interface FetcherReadyCallback {
        void reschedule();

        void onDataFetcherReady(Key sourceKey, Object data, DataFetcher fetcher, DataSource dataSource, Key attemptedKey);

        void onDataFetcherFailed(Key attemptedKey, Exception e, DataFetcher fetcher, DataSource dataSource);
    }

    public static class DecodeHelper {
        public DiskCacheStrategy diskCacheStrategy = new DiskCacheStrategy();
    }

    public final DecodeHelper helper;
    public final FetcherReadyCallback callback;
    public volatile LoadData loadData;
    public DataCacheKey originalKey;
    public Object dataToCache;

    public SourceGenerator(DecodeHelper helper, FetcherReadyCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }
}
