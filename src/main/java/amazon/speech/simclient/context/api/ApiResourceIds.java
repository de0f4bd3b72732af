package amazon.speech.simclient.context.api;

/**
 * Resource IDs for the contextapi module
 */
public final class ApiResourceIds {

    /**
     * Holds only static members; the private constructor prevents instantiation.
     */
    private ApiResourceIds() {
    }

}
