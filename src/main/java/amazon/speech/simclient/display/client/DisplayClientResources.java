/*
 * Holds no members, and its private constructor blocks instantiation.
 */
package amazon.speech.simclient.display.client;

public final class DisplayClientResources {

    private DisplayClientResources() {
        // Disallow instantiation.
    }
}
