/*
 * Applies a rendered document's settings to its presenter: the idle timeout, whether touching
 * outside stops execution, and whether the layout handles size changes and the orientation lock.
 * onSuccess converts the settings to JSON through a JsonTranscoder and reads them. onFailure
 * instead applies defaults: the controller's timeout times 1000, with the other three switches
 * off.
 */
package com.amazon.aria;

import android.util.Log;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.primitives.Decodable;
import com.amazon.apl.viewhost.primitives.JsonTranscoder;

import com.amazon.aria.controller.TimeoutController;

import org.json.JSONException;
import org.json.JSONObject;

public final class DocumentSettingsHandler implements DocumentHandle.DocumentSettingsCallback {
  public final AriaPresenter presenter;

  public DocumentSettingsHandler(AriaPresenter viewPresenter) {
    this.presenter = viewPresenter;
  }

  @Override
  public final void onFailure(String str) {
    amazon.speech.simclient.directive.SimClientUtils.logError("Unable to retrieve DocumentSettings : ", str, "AriaPresenter");
    AriaPresenter viewPresenter = this.presenter;
    TimeoutController presentationController = viewPresenter.presentationController;
    // Example: a controller timeout of 30 becomes 30000.
    presentationController.setTimeout(presentationController.getTimeoutSeconds() * 1000);
    viewPresenter.setTouchOutsideListenerEnabled(false);
    viewPresenter.aplLayout.setHandleConfigurationChangeOnSizeChanged(false);
    viewPresenter.applyOrientationLock(false);
  }

  @Override
  public final void onSuccess(Decodable decodable) {
    AriaPresenter viewPresenter = this.presenter;
    JsonTranscoder jsonTranscoder = new JsonTranscoder();
    decodable.transcode(jsonTranscoder);
    JSONObject jsonObject = jsonTranscoder.getJsonObject();
    // This starts from the same default as onFailure. A document's idleTimeout replaces it as is,
    // so idleTimeout 60000 sets 60000, while without the key a controller value of 30 gives 30000.
    long timeout = viewPresenter.presentationController.getTimeoutSeconds() * 1000L;
    boolean supportsResizing = false;
    boolean legacyStopExecutionOnBargeIn = false;
    boolean stopExecutionOnBargeIn = false;
    // Each key absent from the document leaves its flag false. If a JSONException is thrown, flags
    // read before it keep their values and the rest stay at their defaults.
    try {
      if (jsonObject.has("supportsResizing")) {
        supportsResizing = (Boolean) jsonObject.get("supportsResizing");
      } else {
        supportsResizing = false;
      }
      if (jsonObject.has("-stopExecutionOnBargeIn")) {
        legacyStopExecutionOnBargeIn = (Boolean) jsonObject.get("-stopExecutionOnBargeIn");
      } else {
        legacyStopExecutionOnBargeIn = false;
      }
      if (jsonObject.has("stopExecutionOnBargeIn")) {
        stopExecutionOnBargeIn = (Boolean) jsonObject.get("stopExecutionOnBargeIn");
      } else {
        stopExecutionOnBargeIn = false;
      }
      if (jsonObject.has("idleTimeout")) {
        // The parsed idle timeout replaces the default.
        timeout = new Long(jsonObject.get("idleTimeout").toString());
      }
    } catch (JSONException e) {
      Log.e("AriaPresenter", "Unable to retrieve DocumentSettings : ", e);
    }
    viewPresenter.presentationController.setTimeout(timeout);
    // Either barge-in key suffices: "-stopExecutionOnBargeIn" true with "stopExecutionOnBargeIn"
    // absent still enables the listener.
    viewPresenter.setTouchOutsideListenerEnabled(legacyStopExecutionOnBargeIn || stopExecutionOnBargeIn);
    viewPresenter.aplLayout.setHandleConfigurationChangeOnSizeChanged(supportsResizing);
    viewPresenter.applyOrientationLock(supportsResizing);
  }
}
