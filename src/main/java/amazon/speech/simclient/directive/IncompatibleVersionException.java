package amazon.speech.simclient.directive;

/**
 * Thrown when a request bundle was written in a version this side does not read.
 */
public class IncompatibleVersionException extends RuntimeException {
    public IncompatibleVersionException(String version) {
        super("Incompatible version: " + version);
    }
}
