/*
 * Source that hands out a ReleasableHandle each time acquire is called.
 */
package app.pool;

public interface ReleasableSource<T> {
    Releasable.ReleasableHandle<T> acquire();
}
