package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.IInterface;

/** Callback to be used for getting updated packages. */
public interface GetStateCallback2 extends IInterface {

  /**
   * Callback used to return the package state when get/subscribe to the package state call is
   * successful.
   *
   * @param value the value using the {@link ParcelValue} type that is being returned. Can be null.
   */
  void onSuccess(ParcelValue value);

  /**
   * Callback used to return error might occur when package state is requested (via get/subscribe).
   *
   * @param error the code containing error information.
   * @param message the additional error information string. Can be null
   */
  void onFailure(int error, String message);

}
