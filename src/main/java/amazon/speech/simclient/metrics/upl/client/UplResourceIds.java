package amazon.speech.simclient.metrics.upl.client;

/**
 * Holds no members and cannot be instantiated.
 */
public final class UplResourceIds {

    // To prevent instantiation.
    private UplResourceIds() {

    }
}
