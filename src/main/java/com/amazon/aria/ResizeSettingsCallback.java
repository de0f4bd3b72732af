/*
 * Sets whether the presenter's APL layout handles configuration changes on size change. The value
 * is the document's supportsResizing setting when the settings arrive, and false on failure.
 */
package com.amazon.aria;

import android.util.Log;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.primitives.Decodable;
import com.amazon.apl.viewhost.primitives.JsonTranscoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResizeSettingsCallback implements DocumentHandle.DocumentSettingsCallback {
  public final AriaPresenter presenter;

  public ResizeSettingsCallback(AriaPresenter viewPresenter) {
    this.presenter = viewPresenter;
  }

  @Override
  public final void onFailure(String str) {
    amazon.speech.simclient.directive.SimClientUtils.logError("Unable to retrieve DocumentSettings : ", str, "AriaPresenter");
    this.presenter.aplLayout.setHandleConfigurationChangeOnSizeChanged(false);
  }

  @Override
  public final void onSuccess(Decodable decodable) {
    AriaPresenter viewPresenter = this.presenter;
    JsonTranscoder jsonTranscoder = new JsonTranscoder();
    decodable.transcode(jsonTranscoder);
    JSONObject jsonObject = jsonTranscoder.getJsonObject();
    boolean z;
    try {
      // JSONObject.get throws JSONException when the key is absent, so a document without
      // supportsResizing also yields false here.
      z = (Boolean) jsonObject.get("supportsResizing");
    } catch (JSONException e) {
      Log.e("AriaPresenter", "Unable to retrieve DocumentSettings : ", e);
      z = false;
    }
    viewPresenter.aplLayout.setHandleConfigurationChangeOnSizeChanged(z);
  }
}
