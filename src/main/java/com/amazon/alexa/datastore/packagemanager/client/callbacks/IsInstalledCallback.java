/*
 * Reports a boolean installed result, or an IpcError, together with the request id.
 */
package com.amazon.alexa.datastore.packagemanager.client.callbacks;

public abstract interface IsInstalledCallback
  extends PackageManagerFailureCallback
{
  public abstract void onSuccess(boolean installed, int requestId);
}
