package amazon.speech.simclient.context.client;

/**
 * Resource IDs for the contextapi client
 */
public final class ClientResourceIds {

    /**
     * Holds only static members; the private constructor prevents instantiation.
     */
    private ClientResourceIds() {
    }

}
