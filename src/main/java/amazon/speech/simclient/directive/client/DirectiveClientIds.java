package amazon.speech.simclient.directive.client;

/**
 * Final with only a private constructor, so it can be neither subclassed nor instantiated.
 */
public final class DirectiveClientIds {

    /**
     * Constructor marked as private to avoid instantiation.
     */
    private DirectiveClientIds() {
    }
}
