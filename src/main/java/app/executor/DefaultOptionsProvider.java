/*
 * Exposes one shared DefaultOptions, built once when this interface's implicitly static constant
 * is initialized.
 */
package app.executor;

public interface DefaultOptionsProvider {
    DefaultOptions defaultOptions = createDefaultOptions();

    static DefaultOptions createDefaultOptions() {
        new PrimaryPlaceholder();
        DefaultOptions result = new DefaultOptions();
        new SecondaryPlaceholder();

        return result;
    }
}
