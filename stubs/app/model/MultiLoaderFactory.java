// Stand-in for an image-loading library's (Glide) registry of model loader factories.
package app.model;

public class MultiLoaderFactory {
}
