// Stand-in for an image-loading library's (Glide) data fetcher.
package data;

import load.DataSource;

public interface DataFetcher {
    DataSource getDataSource();
}
