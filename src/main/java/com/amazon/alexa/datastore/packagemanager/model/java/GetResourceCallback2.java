package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.IInterface;

/** Callback to be used for getting resources from the package manager. */
public interface GetResourceCallback2 extends IInterface {

  /**
   * Callback used to return the resource when the get resource call is successful.
   *
   * @param file the value of the {@link PackageFile} that is being returned. Can be null.
   */
  void onSuccess(PackageFile file);

  /**
   * Callback used to return an error that occurred while getting the resource.
   *
   * @param errorCode the code containing error information.
   * @param errorMessage the additional error information string. Can be null
   */
  void onFailure(int errorCode, String errorMessage);

}
