/*
 * Empty provider type; createDefaultOptions constructs one before building the shared options.
 */
package app.executor;

public class PrimaryPlaceholder implements DefaultOptionsProvider {
    public PrimaryPlaceholder() {
    }
}
