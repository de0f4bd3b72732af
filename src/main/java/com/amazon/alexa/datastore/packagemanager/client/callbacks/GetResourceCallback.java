/*
 * Delivers one PackageResource on success, or an IpcError through the inherited onFailure, with a
 * request id.
 */
package com.amazon.alexa.datastore.packagemanager.client.callbacks;

import com.amazon.alexa.datastore.packagemanager.model.PackageResource;

public abstract interface GetResourceCallback
  extends PackageManagerFailureCallback
{
  public abstract void onSuccess(PackageResource resource, int requestId);
}
