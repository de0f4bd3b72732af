/*
 * Delivers a fetched PackageManifestBase on success, or an IpcError on failure, with the request
 * id.
 */
package com.amazon.alexa.datastore.packagemanager.client.callbacks;

import com.amazon.alexa.datastore.packagemanager.model.PackageManifestBase;

public abstract interface GetManifestCallback
  extends PackageManagerFailureCallback
{
  public abstract void onSuccess(PackageManifestBase manifest, int requestId);
}
