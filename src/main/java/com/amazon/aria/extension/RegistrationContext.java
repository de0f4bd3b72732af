/*
 * Groups the objects that extension registration needs (the multiplex client, registrar, proxy
 * provider, settings and client provider) together with a requests map. The constructor stores
 * each reference as given, without null checks, and none of the fields can be reassigned
 * afterwards.
 */
package com.amazon.aria.extension;

import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexClient;
import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.payload.ExtensionSettings;

import app.latency.CallbackHub;

import java.util.HashMap;

public final class RegistrationContext {

  /**
   * Created empty, with untyped keys and values.
   */
  public final HashMap requests = new HashMap();
  public final ExtensionMultiplexClient multiplexClient;
  public final ExtensionRegistrar extensionRegistrar;
  public final ExtensionProxyProvider extensionProxyProvider;
  public final ExtensionSettings extensionSettings;
  public final CallbackHub clientProvider;

  public RegistrationContext(ExtensionMultiplexClient multiplexClient,
      ExtensionRegistrar extensionRegistrar,
      ExtensionProxyProvider extensionProxyProvider, ExtensionSettings extensionSettings, CallbackHub clientProvider) {
    this.multiplexClient = multiplexClient;
    this.extensionRegistrar = extensionRegistrar;
    this.extensionProxyProvider = extensionProxyProvider;
    this.extensionSettings = extensionSettings;
    this.clientProvider = clientProvider;

  }
}
