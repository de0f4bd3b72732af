/*
 * Reports a PackageState on success, or an IpcError on failure, with the request id.
 */
package com.amazon.alexa.datastore.packagemanager.client.callbacks;

import state.PackageState;

public abstract interface GetStateCallback
  extends PackageManagerFailureCallback
{
  public abstract void onSuccess(PackageState packageState, int requestId);
}
