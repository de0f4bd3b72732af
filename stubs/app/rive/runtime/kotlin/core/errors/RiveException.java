// Stand-in for the Rive runtime's RiveException: any failure of the runtime (bad file, unknown name).
package app.rive.runtime.kotlin.core.errors;

public class RiveException extends RuntimeException {
    public RiveException(String message) {
        super(message);
    }
}
