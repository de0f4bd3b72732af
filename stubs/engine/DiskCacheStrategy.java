// Stand-in for an image-loading library's (Glide) disk cache strategy: caches remote data only.
package engine;

import load.DataSource;

public class DiskCacheStrategy {
    public boolean isDataCacheable(DataSource dataSource) {
        return dataSource == DataSource.REMOTE;
    }
}
