/*
 * Runs when a view-state update completes and either refreshes or clears the device's visual
 * context for the presenter's document. For one fixed presentation URI without "ENTITLED"
 * entitlement, it builds a rendered-document state from the document's user data, with an empty
 * visible-components array, sends it, and marks the presenter initialized. In every other case it
 * removes the device context for the current document handle.
 */
package com.amazon.aria;

import android.util.Log;

import com.amazon.apl.payload.RenderedDocumentStatePayload;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.request.UpdateViewStateRequest;

import com.amazon.aria.document.UnifiedDocumentRenderer;
import com.amazon.aria.payload.DirectiveRequest;
import com.amazon.aria.utils.ContextClientWrapper;
import com.amazon.aria.utils.DocumentUtils;

import java.util.Objects;

import org.json.JSONArray;

public final class VisualContextCallback implements UpdateViewStateRequest.UpdateViewStateCallback {
  public final AriaPresenter presenter;

  public VisualContextCallback(AriaPresenter viewPresenter) {
    this.presenter = viewPresenter;
  }

  @Override
  public final void onComplete() {
    Log.i("AriaPresenter", "Clearing Visual context.");
    AriaPresenter viewPresenter = this.presenter;
    if ("presentation://amzn1.as-tt.v1.Domain:Application:Music/NowPlaying".equals(viewPresenter.presentationUri) && !"ENTITLED".equals(viewPresenter.entitlement)) {
      UnifiedDocumentRenderer documentController2 = viewPresenter.activityComponent.getDocumentController();
      Log.i("UnifiedDocumentRenderer", "updateVisualContext");
      DocumentHandle documentHandle2 = documentController2.documentHandle;
      ContextClientWrapper contextClientWrapper = documentController2.utils;
      // This branch requires a document handle and throws NullPointerException without one.
      Objects.requireNonNull(documentHandle2, "documentHandle is marked non-null but is null");
      DirectiveRequest documentUserData = DocumentUtils.getDocumentUserData(documentHandle2);
      // With no user data or no data sources nothing is sent, yet initialized is still set
      // to true.
      if (documentUserData != null && documentUserData.dataSources != null) {
        RenderedDocumentStatePayload.RenderedDocumentStatePayloadBuilder builder = RenderedDocumentStatePayload.builder();
        // The presentation token is taken from the user data's windowId.
        builder.presentationToken(documentUserData.windowId)
            .presentationSession(documentUserData.presentationSession)
            .versionName("AriaRuntimeLibrary-2026.2.144.0")
            .componentsVisibleOnScreenArray(new JSONArray());
        contextClientWrapper.addDeviceContext(builder.build(), documentUserData);
      }
      viewPresenter.presenterState.initialized = true;
      return;
    }
    UnifiedDocumentRenderer documentController = viewPresenter.activityComponent.getDocumentController();
    Log.i("UnifiedDocumentRenderer", "removeVisualContext");
    DocumentHandle documentHandle = documentController.documentHandle;
    // Without a handle there is nothing to remove, and the call is skipped.
    if (documentHandle != null) {
      documentController.utils.removeDeviceContext(documentHandle);
    }
  }
}
