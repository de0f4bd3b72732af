/*
 * Empty options type; DefaultOptionsProvider holds the single shared instance.
 */
package app.executor;

public class DefaultOptions implements DefaultOptionsProvider {
    public DefaultOptions() {
    }
}
