/*
 * Signals success with only the request id, or reports an IpcError on failure.
 */
package com.amazon.alexa.datastore.packagemanager.client.callbacks;

public abstract interface UnsubscribeResultCallback
  extends PackageManagerFailureCallback
{
  public abstract void onSuccess(int requestId);
}
