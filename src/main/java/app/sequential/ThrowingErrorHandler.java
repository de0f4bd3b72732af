/*
 * Responds to every error with a NullPointerException, since throwing null raises one.
 */
package app.sequential;

public class ThrowingErrorHandler implements ErrorHandler {

    @Override
    public final void handleError(Throwable throwable) {
        throw null;
    }
}
