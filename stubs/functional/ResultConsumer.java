// Stand-in for the view library's ResultConsumer (functional): receives one result.
package functional;

public interface ResultConsumer<T> {
    void accept(T result);
}
