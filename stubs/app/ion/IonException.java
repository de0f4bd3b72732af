// Stand-in for a data-format library's (Ion) exception.
package app.ion;

public class IonException extends RuntimeException {
    public IonException() {
    }

    public IonException(String message) {
        super(message);
    }

    public IonException(Throwable cause) {
        super(cause);
    }
}
