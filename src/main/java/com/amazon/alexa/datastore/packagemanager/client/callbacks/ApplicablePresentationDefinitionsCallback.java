/*
 * Receives presentation definition strings on success, or an inherited IpcError failure, with the
 * request id.
 */
package com.amazon.alexa.datastore.packagemanager.client.callbacks;

import java.util.List;

public abstract interface ApplicablePresentationDefinitionsCallback
  extends PackageManagerFailureCallback
{
  public abstract void onSuccess(List<String> presentationDefinitions, int requestId);
}
