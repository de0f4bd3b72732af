/*
 * Empty provider type; createDefaultOptions constructs one after building the shared options.
 */
package app.executor;

public class SecondaryPlaceholder implements DefaultOptionsProvider {
    public SecondaryPlaceholder() {
    }
}
