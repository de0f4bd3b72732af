/*
 * Turns the result of a data-source update into an intent result on the presenter, tagged with the
 * screen id given at construction and a null second argument. Success reports "UpdatedScreen".
 * Failure first logs the reason and then reports "UpdatedScreen_failure".
 */
package com.amazon.aria;

import com.amazon.apl.viewhost.request.UpdateDataSourceRequest;

public final class DataSourceUpdateCallback implements UpdateDataSourceRequest.UpdateDataSourceCallback {
  public final String screenId;
  public final AriaPresenter presenter;

  public DataSourceUpdateCallback(AriaPresenter viewPresenter, String str) {
    this.screenId = str;
    this.presenter = viewPresenter;
  }

  @Override
  public final void onFailure(String str) {
    amazon.speech.simclient.directive.SimClientUtils.logError("Update datasource request failed : ", str, "AriaPresenter");
    presenter.reportIntentResult("UpdatedScreen_failure", null, screenId);
  }

  @Override
  public final void onSuccess() {
    presenter.reportIntentResult("UpdatedScreen", null, screenId);
  }
}
