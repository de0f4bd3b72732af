/*
 * Holds no members, and its private constructor blocks instantiation.
 */
package amazon.speech.simclient.display.api;

public final class DisplayApiResources {

    private DisplayApiResources() {
        // Disallow instantiation.
    }

}
