package amazon.speech.util;

/**
 * Component that handles clearing a InputFocus.
 */

public interface IInputFocusUtil {

    /**
     * Implementations decide how the currently held input focus gets released.
     */
    void dismiss();

}
