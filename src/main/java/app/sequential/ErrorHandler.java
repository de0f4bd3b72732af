/*
 * Receives a Throwable, as SequentialTask does for a failing submitted callable.
 */
package app.sequential;

public interface ErrorHandler {
    void handleError(Throwable errors);
}
