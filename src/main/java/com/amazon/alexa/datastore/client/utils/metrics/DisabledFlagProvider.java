/*
 * Flag provider whose isEnabled answers false on every call, with no configuration.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

import flags.FlagProvider;

public class DisabledFlagProvider implements FlagProvider {

  /**
   * @return always false
   */
  @Override
  public final boolean isEnabled() {
    return false;
  }
}
