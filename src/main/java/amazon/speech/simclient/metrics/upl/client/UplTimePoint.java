/*
 * Wraps the common TimePoint so UPL payloads carry their own time type; every factory builds a
 * plain TimePoint first and copies its uptime and Unix time through the private constructor.
 */
package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.common.TimePoint;

public class UplTimePoint extends TimePoint {
  private UplTimePoint(long upTimeMS, long unixTimeMS) {
    super(upTimeMS, unixTimeMS);
  }

  /**
   * Copies both clock values, so any TimePoint converts without losing either one.
   */
  public static UplTimePoint fromTimePoint(TimePoint t) {
    return new UplTimePoint(t.getUpTimeMS(), t.getUnixTimeMS());
  }

  public static UplTimePoint now() {
    return fromTimePoint(TimePoint.now());
  }

  public static UplTimePoint withUnixTimeMS(long unixTimeMS) {
    return fromTimePoint(TimePoint.withUnixTimeMS(unixTimeMS));
  }

  public static UplTimePoint withUpTimeMS(long upTimeMS) {
    return fromTimePoint(TimePoint.withUpTimeMS(upTimeMS));
  }

  /**
   * Generate a String representation of this UplTimePoint.
   *
   * @return The String representation.
   */
  @Override
  public String toString() {
    return "UplTimePoint{"
        + "mUpTimeMS="
        + getUpTimeMS()
        + ", mUnixTimeMS="
        + getUnixTimeMS()
        + '}';
  }
}
