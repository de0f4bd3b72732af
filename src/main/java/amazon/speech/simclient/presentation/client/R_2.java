/*
 * Empty class whose private constructor prevents any instance from being created.
 */
package amazon.speech.simclient.presentation.client;

public final class R_2 {
    private R_2() {}
}
