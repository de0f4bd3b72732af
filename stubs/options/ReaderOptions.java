// Stand-in for a data-format library's (Ion) reader options.
package options;

public final class ReaderOptions {
}
