package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.IInterface;

/** Callback to be used for getting GetApplicablePresentationDefinitions */
public interface GetApplicablePresentationDefinitionsCallback extends IInterface {

  /**
   * Callback used to return result of get applicable presentation definitions.
   *
   * @param value the value of the {@link ParcelValue} that is being returned. Can be null.
   */
  void onSuccess(ParcelValue value);

  /**
   * Callback used to return error that might occur while getting applicable presentation
   * definitions.
   *
   * @param errorCode the code containing error information.
   * @param errorMessage the additional error information string. Can be null
   */
  void onFailure(int errorCode, String errorMessage);

}
