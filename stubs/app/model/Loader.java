// Stand-in for an image-loading library's (Glide) model loader.
package app.model;

public interface Loader {
}
