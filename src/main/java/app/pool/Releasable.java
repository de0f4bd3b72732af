/*
 * Only nested classes can extend Releasable. ReleasableHandle keeps a volatile released flag and
 * throws IllegalStateException once it is set.
 */
package app.pool;

public abstract class Releasable<T> {
    private Releasable() {
    }

    public static class ReleasableHandle<V> extends Releasable<V> {
        public volatile boolean released;

        public final void checkNotReleased() {
            if (this.released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
