// Stand-in for an image-loading library's (Glide) data fetcher of a model.
package app.fetch;

public interface Fetcher {
}
