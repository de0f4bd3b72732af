/*
 * Non-instantiable final class with no members besides its private constructor.
 */
package amazon.speech.requestid;

public final class RequestIdResources {
    private RequestIdResources() {
    }
}
