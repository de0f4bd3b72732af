/*
 * Declares an empty final class that nothing can instantiate or subclass.
 */
package amazon.speech.simclient.endpointstate.api;

public final class R_2 {

    private R_2() {}
}
