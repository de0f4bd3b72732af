// Stand-in for an image-loading library's (Glide) factory of content URI fetchers.
package app.model;

import android.net.Uri;

import app.fetch.Fetcher;

public interface UriFetcherFactory {
    Fetcher buildFetcher(Uri uri);
}
