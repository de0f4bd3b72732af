// Stand-in for an image-loading library's (Glide) loader of content URIs.
package app.model;

public final class UriLoader implements Loader {
    public final UriFetcherFactory factory;

    public UriLoader(UriFetcherFactory factory) {
        this.factory = factory;
    }
}
