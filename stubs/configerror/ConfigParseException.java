// Stand-in for the remote configuration library's parse error: a stored configuration that cannot
// be read.
package configerror;

public class ConfigParseException extends Exception {
    public ConfigParseException(String message) {
        super(message);
    }
}
