package amazon.speech.simclient.directive.api;

/**
 * Final with only a private constructor, so it can be neither subclassed nor instantiated.
 */
public final class DirectiveApiIds {

    /**
     * Constructor marked as private to avoid instantiation.
     */
    private DirectiveApiIds() {
    }
}
