/*
 * Declares a class with no members that cannot be instantiated.
 */
package amazon.speech.simclient.common;

public final class ResourceIds {
    private ResourceIds() {
    }
}
