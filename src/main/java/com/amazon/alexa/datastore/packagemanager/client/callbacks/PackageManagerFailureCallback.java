package com.amazon.alexa.datastore.packagemanager.client.callbacks;

import error.PackageManagerError;

/**
 * Shared error path for the request callbacks, each reporting the request id with it.
 */
public abstract interface PackageManagerFailureCallback
{
  public abstract void onFailure(PackageManagerError error, int requestId);
}
