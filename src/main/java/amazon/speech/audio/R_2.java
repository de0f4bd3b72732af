/*
 * Defines an empty final class that has no fields or methods.
 */
package amazon.speech.audio;

public final class R_2 {

    /**
     * The private constructor stops code outside this class from creating instances.
     */
    private R_2() {
    }
}
