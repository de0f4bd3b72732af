// Stand-in for the Rive runtime's StateMachineInputException: a state machine has no such input.
package app.rive.runtime.kotlin.core.errors;

public class StateMachineInputException extends RiveException {
    public StateMachineInputException(String message) {
        super(message);
    }
}
