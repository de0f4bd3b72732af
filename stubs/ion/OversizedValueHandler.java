// Stand-in for a data-format library's (Ion) handler of values over the configured size.
package ion;

public interface OversizedValueHandler {
    void onOversizedValue();
}
