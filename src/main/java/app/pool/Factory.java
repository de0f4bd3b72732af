/*
 * Produces values of T on demand through create.
 */
package app.pool;

public interface Factory<T> {
    T create();
}
