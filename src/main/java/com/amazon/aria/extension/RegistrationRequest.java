package com.amazon.aria.extension;

import com.amazon.alexa.android.extension.discovery.ExtensionConnection;
import amazon.speech.simclient.directive.SimClientUtils;

import lombok.Generated;

public class RegistrationRequest {

  public ExtensionConnection connection;
  public ExtensionWrapper callback;
  public String registration;

  @Generated
  public RegistrationRequest() {
  }

  @Override
  public final String toString() {
    return SimClientUtils.appendTwoStrings(new StringBuilder(
            "ExtensionRegistration.RegistrationRequest.RegistrationRequestBuilder(connection=")
        .append(connection).append(", callback=").append(callback).append(", registration="),
        registration, ")");
  }
}
