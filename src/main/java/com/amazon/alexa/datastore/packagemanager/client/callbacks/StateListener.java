/*
 * Receives per-package events, each naming a PackageUri and a request id: install start, install
 * success or failure, and removal. IpcError failures arrive separately through the inherited
 * onFailure.
 */
package com.amazon.alexa.datastore.packagemanager.client.callbacks;

import com.amazon.alexa.datastore.packagemanager.model.PackageUri;

public abstract interface StateListener
  extends PackageManagerFailureCallback
{
  public abstract void onInstallFailure(PackageUri packageUri, int requestId);
  
  public abstract void onInstallStart(PackageUri packageUri, int requestId);
  
  public abstract void onInstallSuccess(PackageUri packageUri, int requestId);
  
  public abstract void onRemoved(PackageUri packageUri, int requestId);
}
