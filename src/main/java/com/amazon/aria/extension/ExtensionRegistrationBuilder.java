package com.amazon.aria.extension;

import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexClient;
import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.payload.ExtensionSettings;

import lombok.Generated;

public class ExtensionRegistrationBuilder {

  public ExtensionMultiplexClient multiplexClient;
  public ExtensionRegistrar extensionRegistrar;
  public ExtensionProxyProvider extensionProxyProvider;
  public ExtensionSettings extensionSettings;

  @Generated
  public ExtensionRegistrationBuilder() {
  }

  @Override
  public final String toString() {
    return "ExtensionRegistration.ExtensionRegistrationBuilder(multiplexClient=" + multiplexClient
        + ", extensionRegistrar=" + extensionRegistrar
        + ", extensionProxyProvider=" + extensionProxyProvider
        + ", extensionSettings$value=" + extensionSettings
        + ", clientProvider$value=null, registrationRequestProvider$value=null)";
  }
}
