package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.IBinder;

/** Callback to be used for getting resources from the package manager. */
public final class GetResourceCallbackProxy
    implements GetResourceCallback2 {
  /**
   * Set by the stub's asInterface when the binder has no local implementation.
   */
  public IBinder remote;

  @Override
  public final IBinder asBinder() {
    return remote;
  }

}
