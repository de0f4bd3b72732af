/*
 * Mutable settings read when metrics are recorded: an Android context, a client name and an app
 * version, the last two filled in lazily on first use.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

import android.content.Context;

import java.util.HashMap;

public final class MetricsConfig {

  public Context context;
  public String clientName;
  public String appVersion;

  static {
    new HashMap<String, Integer>().put("DS_Total_Connections", 5);
  }
}
