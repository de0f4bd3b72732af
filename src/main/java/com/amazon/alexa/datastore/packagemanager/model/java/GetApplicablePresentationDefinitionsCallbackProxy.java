package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.IBinder;

/** Callback to be used for getting GetApplicablePresentationDefinitions */
public final class GetApplicablePresentationDefinitionsCallbackProxy
    implements GetApplicablePresentationDefinitionsCallback {
  /**
   * Set by the stub's asInterface when the binder has no local implementation.
   */
  public IBinder remote;

  @Override
  public final IBinder asBinder() {
    return remote;
  }

  // Calls through this proxy are not supported.
  @Override
  public void onSuccess(ParcelValue value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void onFailure(int errorCode, String errorMessage) {
    throw new UnsupportedOperationException();
  }
}
