/*
 * Precomputes two int tables that map enum ordinals to case numbers starting at 1, leaving 0 for
 * any ordinal not set.
 */
package com.amazon.aria.metric.minerva;

import androidx.fragment.app.J_2;

import com.amazon.apl.android.providers.ITelemetryProvider;

// Lookup tables used by switch statements over the enum ordinals.
public abstract class TelemetryTypeMapping {

  /**
   * Sized by the length of the array J_2.e(3) returns; indices 0, 1 and 2 receive 1, 2 and 3.
   */
  public static final int[] typeCodes = new int[J_2.e(3).length];

  public static final int[] $SwitchMap$com$amazon$apl$android$providers$ITelemetryProvider$Type;

  static {
    try {
      typeCodes[0] = 1;
    } catch (NoSuchFieldError unused) {
    }
    try {
      typeCodes[1] = 2;
    } catch (NoSuchFieldError unused) {
    }
    try {
      typeCodes[2] = 3;
    } catch (NoSuchFieldError unused) {
    }
    // Indexed by ITelemetryProvider.Type ordinal: TIMER maps to 1, COUNTER to 2, and any other
    // constant stays 0; each catch lets class loading continue if that constant is missing at run
    // time.
    $SwitchMap$com$amazon$apl$android$providers$ITelemetryProvider$Type = new int[ITelemetryProvider.Type.values().length];
    try {
      $SwitchMap$com$amazon$apl$android$providers$ITelemetryProvider$Type[ITelemetryProvider.Type.TIMER.ordinal()] = 1;
    } catch (NoSuchFieldError unused) {
    }
    try {
      $SwitchMap$com$amazon$apl$android$providers$ITelemetryProvider$Type[ITelemetryProvider.Type.COUNTER.ordinal()] = 2;
    } catch (NoSuchFieldError unused) {
    }
  }
}
