/*
 * Holds no members; the private constructor stops any instance from being created.
 */
package amazon.speech.simclient.devicestate.api;

public final class ApiConstants {

  private ApiConstants() {
    // not instantiable
  }
}
