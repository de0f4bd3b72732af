package k.b.b.b.b.a;

/**
 * The kind of package a data store manifest describes.
 */
public enum PackageType {
    WIDGET
}
