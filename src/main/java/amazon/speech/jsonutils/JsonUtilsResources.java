/*
 * Non-instantiable final class with no members besides its private constructor.
 */
package amazon.speech.jsonutils;

public final class JsonUtilsResources {
    private JsonUtilsResources() {
    }
}
