// Stand-in for an image-loading library's (Glide) model loader factory.
package app.model;

public interface LoaderFactory {
    Loader build(MultiLoaderFactory multiLoaderFactory);
}
