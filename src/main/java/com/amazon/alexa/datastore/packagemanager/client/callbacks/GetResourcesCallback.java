/*
 * Delivers a list of PackageResource objects on success, or an IpcError through the inherited
 * onFailure, each with a request id.
 */
package com.amazon.alexa.datastore.packagemanager.client.callbacks;

import com.amazon.alexa.datastore.packagemanager.model.PackageResource;

import java.util.List;

public abstract interface GetResourcesCallback
  extends PackageManagerFailureCallback
{
  public abstract void onSuccess(List<PackageResource> resources, int requestId);
}
