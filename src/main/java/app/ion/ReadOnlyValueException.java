/*
 * An IonException whose only constructor supplies a fixed message about modifying a read-only
 * value.
 */
package app.ion;

public class ReadOnlyValueException extends IonException {
    public ReadOnlyValueException(){
        super("Read-only IonValue cannot be modified");
    }
}
