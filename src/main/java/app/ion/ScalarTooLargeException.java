/*
 * An IonException whose only constructor supplies a fixed message about a scalar exceeding the
 * reader's buffer limit.
 */
package app.ion;

public class ScalarTooLargeException extends IonException{
    public ScalarTooLargeException() {
        super("Attempted to parse a scalar value that exceeded the reader's maximum buffer size.");
    }
}
