/*
 * An IonException subtype with no members of its own, built through the default constructor.
 */
package app.ion;

public class IonFailure extends IonException {
}
