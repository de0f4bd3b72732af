/*
 * Holds no members; the private constructor stops any instance from being created.
 */
package amazon.speech.simclient.devicestate.client;

public final class ClientConstants {

  private ClientConstants() {
    // not instantiable
  }
}
