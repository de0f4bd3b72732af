/*
 * Finishes the presenter's APL document, after logging the event, when an extension disconnects or
 * a required extension fails to register. When the presenter's activityComponent is null, each
 * handler only logs and does not call onAplFinish.
 */
package com.amazon.aria;

import android.util.Log;

import com.amazon.apl.viewhost.message.ExtensionMessageHandler;

public final class ExtensionHandler implements ExtensionMessageHandler {
  public final AriaPresenter presenter;

  public ExtensionHandler(AriaPresenter viewPresenter) {
    this.presenter = viewPresenter;
  }

  @Override
  public void handleExtensionDisconnected(String str, boolean z) {
    StringBuilder sb = new StringBuilder("Extension disconnected with extension Uri: ");
    sb.append(str);
    sb.append(", isExtensionRequired: ");
    sb.append(z);
    sb.append(". Finishing document.");
    Log.i("ExtensionMessageHandler", sb.toString());
    AriaPresenter viewPresenter = this.presenter;
    if (viewPresenter.activityComponent == null) {
      return;
    }
    viewPresenter.onAplFinish();
  }

  @Override
  public void handleRequiredExtensionRegistrationFailure() {
    Log.i("ExtensionMessageHandler", "Required extension registration failed");
    AriaPresenter viewPresenter = this.presenter;
    if (viewPresenter.activityComponent == null) {
      return;
    }
    viewPresenter.onAplFinish();
  }
}
