/*
 * Shared failure path that several callbacks here extend: an IpcError plus the request id.
 */
package com.amazon.alexa.datastore.packagemanager.client.callbacks;

import ipc.IpcError;

public abstract interface PackageManagerFailureCallback
{
  public abstract void onFailure(IpcError error, int requestId);
}
