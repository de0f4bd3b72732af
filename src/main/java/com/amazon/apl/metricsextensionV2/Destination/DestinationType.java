/*
 * Destination types a settings "type" string can name; AplDestinationFactory compares that string
 * with getValue.
 */
package com.amazon.apl.metricsextensionV2.Destination;

public enum DestinationType {
  AMAZON_MINERVA("AMAZON_MINERVA");

  private final String mValue;

  DestinationType(String value) {
    mValue = value;
  }

  public String getValue() {
    return mValue;
  }
}
